/*
 * Shows the names of scanned Wi-Fi networks as plain text rows, reading the list passed to the
 * constructor. Only the network name is bound to each row; the flags passed in are just stored.
 */
package com.dratelor.play2.ui;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jovetech.CloudSee.play2.R;

import java.util.List;

public class WifiAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Kept as the same reference, so later changes to the caller's list appear once the adapter is
	 * notified.
	 */
	private List<ScanResult> wifiList;

	private boolean showLeftImg, showRightImg, isApList;

	private Context mContext = null;

	public WifiAdapter(Context context, List<ScanResult> wifiList,
			boolean showLeftImg, boolean showDetail, boolean isApList) {
		mContext = context;
		this.wifiList = wifiList;
		this.showLeftImg = showLeftImg;
		this.showRightImg = showDetail;
		this.isApList = isApList;

		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return wifiList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an empty list, or for a position at or past the end, instead of
		// throwing.
		if (null == wifiList || 0 == wifiList.size()) {
			return null;
		} else {
			if (position < wifiList.size()) {
				return wifiList.get(position);
			} else {
				return null;
			}
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_set_wifi, null);

			holder = new ViewHolder();
			holder.wifiNameTV = (TextView) convertView
					.findViewById(R.id.wifi_name_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (null == wifiList || 0 == wifiList.size()) {
		} else {
			if (position < wifiList.size()) {
				// Removes every double quote from the SSID, so a name stored with surrounding
				// quotes shows without them.
				String wifiName = wifiList.get(position).SSID.replace("\"", "");
				holder.wifiNameTV.setText(wifiName);
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView wifiNameTV;
	}
}
