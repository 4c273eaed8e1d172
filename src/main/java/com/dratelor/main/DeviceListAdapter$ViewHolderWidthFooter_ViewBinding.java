/*
 * Ties the footer row holder of DeviceListAdapter to its views. The constructor finds card,
 * devLoading and errorLayout under source and stores them in the holder's fields; unbind drops
 * those references and the stored target.
 */
package com.dratelor.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratelor.base.view.GifView;
import com.jovetech.CloudSee.customer.R;

/**
 * Binds the footer row: the add-device card, the loading indicator and the error layout.
 */
public class DeviceListAdapter$ViewHolderWidthFooter_ViewBinding implements Unbinder {
  private DeviceListAdapter.ViewHolderWidthFooter target;

  @UiThread
  public DeviceListAdapter$ViewHolderWidthFooter_ViewBinding(DeviceListAdapter.ViewHolderWidthFooter target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing under source or the view is not of the
    // given class, and the quoted field name is used in that error.
    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", LinearLayout.class);
    target.devLoading = Utils.findRequiredViewAsType(source, R.id.devLoading, "field 'devLoading'", GifView.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.errorLayout, "field 'errorLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceListAdapter.ViewHolderWidthFooter target = this.target;
    // Once target is null, a second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.card = null;
    target.devLoading = null;
    target.errorLayout = null;
  }
}
