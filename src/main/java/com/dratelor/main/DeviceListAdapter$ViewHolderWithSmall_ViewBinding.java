/*
 * Fills a ViewHolderWithSmall with the child views of a small device row, found by resource id
 * inside the row's root view, and clears them again on unbind. It follows the same pattern as the
 * large binding but has no snapshot shade field. unbind can succeed only once per binding, because
 * the second call sees a null target and throws.
 */
package com.dratelor.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jovetech.CloudSee.customer.R;

public class DeviceListAdapter$ViewHolderWithSmall_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which lets a second unbind be detected.
   */
  private DeviceListAdapter.ViewHolderWithSmall target;

  @UiThread
  public DeviceListAdapter$ViewHolderWithSmall_ViewBinding(DeviceListAdapter.ViewHolderWithSmall target,
      View source) {
    this.target = target;

    // A missing id, or a view that is not of the requested class, stops construction with an error
    // that names the field.
    target.card = Utils.findRequiredView(source, R.id.card, "field 'card'");
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'name'", TextView.class);
    target.guid = Utils.findRequiredViewAsType(source, R.id.tv_guid, "field 'guid'", TextView.class);
    target.snapshot = Utils.findRequiredViewAsType(source, R.id.iv_snapshot, "field 'snapshot'", SimpleDraweeView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'state'", TextView.class);
    target.edit = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'edit'", ImageView.class);
    target.alarm = Utils.findRequiredViewAsType(source, R.id.iv_alarm, "field 'alarm'", ImageView.class);
    target.normalFunctionLayout = Utils.findRequiredViewAsType(source, R.id.llyt_func, "field 'normalFunctionLayout'", LinearLayout.class);
    target.oneKeySet = Utils.findRequiredViewAsType(source, R.id.one_key_cfg_wifi_func, "field 'oneKeySet'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceListAdapter.ViewHolderWithSmall target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields so that repeated unbind calls fail fast.
    this.target = null;

    // Nulling each field stops the holder from keeping the row's views reachable.
    target.card = null;
    target.name = null;
    target.guid = null;
    target.snapshot = null;
    target.state = null;
    target.edit = null;
    target.alarm = null;
    target.normalFunctionLayout = null;
    target.oneKeySet = null;
  }
}
