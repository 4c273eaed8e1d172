/*
 * Binds the activity's delete and read buttons to its doClick method through debouncing click
 * listeners, on top of the views bound by the base class binding. The constructor looks up both
 * buttons in the given source view. unbind detaches both listeners, drops the references and then
 * lets the base class clear its own part.
 */
package com.dratelor.alarm;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jovetech.CloudSee.customer.R;

public class JVDevAlarmListActivity_ViewBinding extends JVBaseDevAlarmListActivity_ViewBinding {
  private JVDevAlarmListActivity target;
  private View btnDelView;
  private View btnReadView;

  @UiThread
  public JVDevAlarmListActivity_ViewBinding(JVDevAlarmListActivity target) {
    // Without an explicit source view, the views are looked up in the activity window's decor
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JVDevAlarmListActivity_ViewBinding(JVDevAlarmListActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredView throws if the layout has no view with this ID; the string only names the
    // binding in that error.
    btnDelView = Utils.findRequiredView(source, R.id.btn_del, "method 'doClick'");
    btnDelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    btnReadView = Utils.findRequiredView(source, R.id.btn_read, "method 'doClick'");
    btnReadView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind fails, because target is already null after the first call.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    btnDelView.setOnClickListener(null);
    btnDelView = null;
    btnReadView.setOnClickListener(null);
    btnReadView = null;
    super.unbind();
  }
}
