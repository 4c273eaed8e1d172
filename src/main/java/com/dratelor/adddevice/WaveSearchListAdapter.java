/*
 * A RecyclerView adapter that lists devices found by the search, one row per GUID with an add
 * button. Tapping add first checks the device limit, then calls JacJni.addDevice with the device's
 * credentials. The callbacks show and dismiss a progress dialog and store the device through
 * DeviceUtil. On success the adapter posts a DeviceEvent(0) with the GUID and removes the row. The
 * context must be a BaseActivity, and the list passed in is held by reference, so removals change
 * the caller's list too.
 */
package com.dratelor.adddevice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WaveSearchListAdapter extends RecyclerView.Adapter<WaveSearchListAdapter.ViewHolder> {
  private final String TAG = "WaveSearchListAdapter";
  private BaseActivity mActivity;
  private List<Device> mDeviceList;

  public WaveSearchListAdapter(Context context) {
    // Throws ClassCastException unless the context is a BaseActivity, whose dialog methods the add
    // callbacks use.
    mActivity = (BaseActivity) context;
  }

  public void setDeviceList(List<Device> deviceList) {
    mDeviceList = deviceList;
    notifyDataSetChanged();
  }

  @Override
  public WaveSearchListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(
        R.layout.item_wave_search_result, parent, false);

    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, final int position) {
    final Device device = mDeviceList.get(position);
    holder.guid.setText(device.getGuid());
    holder.add.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Stops at the device limit before any request is sent, showing the limit message instead.
        if (!DeviceUtil.isAddDeviceEnable()) {
          ToastUtil.show(v.getContext(), R.string.add_dev_most_count);
          return;
        }
        addDevice(position, device);
      }
    });
  }

  @Override
  public int getItemCount() {
    // A null list means zero rows, so the adapter can be attached before setDeviceList is called.
    return mDeviceList == null ? 0 : mDeviceList.size();
  }

  private void addDevice(final int position, final Device device) {
    JacJni.getInstance().addDevice(device.getGuid(), device.getUser(), device.getPwd(), device.getChannel(), device.getNickname(), new ResponseExtendListener() {
      @Override
      public void onStart() {
        mActivity.createDialog(R.string.dialog_add, false);
      }

      @Override
      public String processOriginData(String response, boolean isSendBroadcast) {
        // Stores the device locally through DeviceUtil when the raw response comes back, and
        // returns the response unchanged.
        DeviceUtil.addDevice(TAG, device);
        return response;
      }

      @Override
      public void onSuccess(String response, boolean isSendBroadcast) {
        mActivity.dismissDialog();
        ToastUtil.show(mActivity, R.string.add_dev_success);
        DeviceEvent deviceEvent = new DeviceEvent(0);
        deviceEvent.setDeviceNo(device.getGuid());
        EventBus.getDefault().post(deviceEvent);

        // Removes the row at the position captured when the row was bound.
        mDeviceList.remove(position);
        // Every row is rebound, so the positions captured by the click listeners are refreshed
        // after the removal.
        notifyDataSetChanged();
      }

      @Override
      public void onError(int errorCode, String errorMsg) {
        mActivity.dismissDialog();
        // On failure the row stays in the list, so the user can tap add again.
        ToastUtil.show(mActivity, errorMsg);
      }
    });
  }

  static class ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.guid)
    TextView guid;

    @BindView(R.id.add)
    FrameLayout add;

    public ViewHolder(View v) {
      super(v);
      ButterKnife.bind(this, v);
    }
  }
}
