/*
 * Binds the btn_del and btn_read views of JVDev2AlarmListActivity to its doClick method through
 * debouncing click listeners, on top of the bindings set up by the parent binding class. unbind
 * detaches both listeners, drops the references and then delegates to the parent.
 */
package com.dratelor.alarm;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jovetech.CloudSee.customer.R;

public class JVDev2AlarmListActivity_ViewBinding extends JVBaseDevAlarmListActivity_ViewBinding {
  private JVDev2AlarmListActivity target;

  private View btnDelView;
  private View btnReadView;

  @UiThread
  public JVDev2AlarmListActivity_ViewBinding(JVDev2AlarmListActivity target) {
    // Uses the window's decor view as the root searched for the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JVDev2AlarmListActivity_ViewBinding(final JVDev2AlarmListActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Fails with an exception naming doClick if the layout lacks this view.
    view = Utils.findRequiredView(source, R.id.btn_del, "method 'doClick'");
    btnDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_read, "method 'doClick'");
    btnReadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnDelView.setOnClickListener(null);
    btnDelView = null;
    btnReadView.setOnClickListener(null);
    btnReadView = null;

    super.unbind();
  }
}
