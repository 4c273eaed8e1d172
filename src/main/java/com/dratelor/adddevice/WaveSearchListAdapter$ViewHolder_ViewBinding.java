/*
 * Binds a search result row's views to its holder. The constructor looks up the device-number text
 * and the add-button frame in the row view and stores them on the holder, and unbind clears both
 * fields. A binding can be cleared only once.
 */
package com.dratelor.adddevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jovetech.CloudSee.customer.R;

/**
 * Binds the search result row: the device number and its add button.
 */
public class WaveSearchListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WaveSearchListAdapter.ViewHolder target;

  @UiThread
  public WaveSearchListAdapter$ViewHolder_ViewBinding(WaveSearchListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails at binding time if the row layout lacks the id or the view has
    // another type.
    target.guid = Utils.findRequiredViewAsType(source, R.id.guid, "field 'guid'", TextView.class);
    target.add = Utils.findRequiredViewAsType(source, R.id.add, "field 'add'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WaveSearchListAdapter.ViewHolder target = this.target;
    // The target is nulled on the first unbind, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guid = null;
    target.add = null;
  }
}
