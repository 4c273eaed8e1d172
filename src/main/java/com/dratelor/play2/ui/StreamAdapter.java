/*
 * Lists stream choices as text rows, colouring the row at the selected index with one colour and
 * every other row white. setData must run before the list asks for a count, because the arrays
 * start out null.
 */
package com.dratelor.play2.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jovetech.CloudSee.play2.R;

/**
 * 码流选择
 */
public class StreamAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] streamArray;
	private int[] streamImgIdArray;
	private Context mContext = null;

	/**
	 * Defaults to the second row until setSelectedIndex changes it.
	 */
	private int selectedIndex = 1;

	public StreamAdapter(Context context) {
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(String[] streamArray, int[] streamImgIdArray) {
		this.streamArray = streamArray;
		this.streamImgIdArray = streamImgIdArray;
	}

	@Override
	public int getCount() {
		return streamArray.length;
	}

	@Override
	public Object getItem(int position) {
		return streamArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only stores the index; the list shows the change once the adapter is notified or redrawn.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_stream, null);
			holder = new ViewHolder();
			holder.streamImg = (ImageView) convertView
					.findViewById(R.id.stream_img);
			holder.streamTV = (TextView) convertView
					.findViewById(R.id.stream_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.streamImg.setVisibility(View.VISIBLE);
		// Both branches set the colour because a recycled row still carries the colour of the row
		// it last showed.
		if (selectedIndex == position) {
			holder.streamTV.setTextColor(mContext.getResources().getColor(
					R.color.main1));
		} else {
			holder.streamTV.setTextColor(mContext.getResources().getColor(
					R.color.white));
		}

		holder.streamTV.setText(streamArray[position]);
		return convertView;
	}

	class ViewHolder {
		ImageView streamImg;
		TextView streamTV;
	}
}
