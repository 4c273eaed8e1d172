/*
 * Fills the four view fields of a JVBaseDevAlarmListActivity from a bound view tree and clears
 * them again. The constructor looks each field up by its id under source. unbind nulls the same
 * fields and the saved target, so a second unbind throws.
 */
package com.dratelor.alarm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratelor.base.refresh.PtrFrameLayout;
import com.jovetech.CloudSee.customer.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Binds the views both alarm lists share: the list, its pull to refresh, the edit bar and the
 * empty page.
 */
public class JVBaseDevAlarmListActivity_ViewBinding implements Unbinder {
  private JVBaseDevAlarmListActivity target;

  @UiThread
  public JVBaseDevAlarmListActivity_ViewBinding(JVBaseDevAlarmListActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the id is absent from source, so the
    // layout must hold all four views.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_alarm, "field 'mListView'", StickyListHeadersListView.class);
    target.mPtrFrame = Utils.findRequiredViewAsType(source, R.id.ptr_frame, "field 'mPtrFrame'", PtrFrameLayout.class);
    target.mEditLayout = Utils.findRequiredView(source, R.id.llyt_edit, "field 'mEditLayout'");
    target.mErrorLayout = Utils.findRequiredView(source, R.id.llyt_error, "field 'mErrorLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    JVBaseDevAlarmListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mPtrFrame = null;
    target.mEditLayout = null;
    target.mErrorLayout = null;
  }
}
