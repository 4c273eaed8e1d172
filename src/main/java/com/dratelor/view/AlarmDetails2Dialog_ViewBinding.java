/*
 * Connects AlarmDetails2Dialog's annotated view fields and click handlers to views found under a
 * given root, and undoes that in unbind. Every lookup is required, so a missing id or a wrongly
 * typed view fails at bind time with a message naming the field or method. The look button carries
 * both click methods and the cancel button one. Each is wrapped in a debouncing listener that
 * drops rapid repeat taps.
 */
package com.dratelor.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jovetech.CloudSee.customer.R;

public class AlarmDetails2Dialog_ViewBinding implements Unbinder {
  private AlarmDetails2Dialog target;

  /**
   * The two button views are kept so unbind can remove their listeners.
   */
  private View view7f0b008a;

  private View view7f0b007e;

  @UiThread
  public AlarmDetails2Dialog_ViewBinding(AlarmDetails2Dialog target) {
    // With no explicit root, views are looked up under the dialog window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlarmDetails2Dialog_ViewBinding(final AlarmDetails2Dialog target, View source) {
    this.target = target;

    View view;
    target.mImage = Utils.findRequiredViewAsType(source, R.id.iv_alarm_img, "field 'mImage'", SimpleDraweeView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.tv_alarm_time, "field 'mTime'", TextView.class);
    target.mProgress = Utils.findRequiredView(source, R.id.progress, "field 'mProgress'");
    target.mProgressLook = Utils.findRequiredView(source, R.id.progress_look, "field 'mProgressLook'");
    view = Utils.findRequiredView(source, R.id.btn_look, "field 'mLookBtn', method 'doOnclick', and method 'doOnClick'");
    target.mLookBtn = Utils.castView(view, R.id.btn_look, "field 'mLookBtn'", Button.class);
    view7f0b008a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Both handlers run in this order: first doOnclick, which has no case for the look id,
        // then doOnClick, which starts playback and dismisses.
        target.doOnclick(clicked);
        target.doOnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'doOnclick'");
    view7f0b007e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.doOnclick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmDetails2Dialog target = this.target;
    // A second unbind throws instead of doing nothing, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mTime = null;
    target.mProgress = null;
    target.mProgressLook = null;
    target.mLookBtn = null;

    // Removing the listeners drops the click callbacks' references to the dialog.
    view7f0b008a.setOnClickListener(null);
    view7f0b008a = null;
    view7f0b007e.setOnClickListener(null);
    view7f0b007e = null;
  }
}
