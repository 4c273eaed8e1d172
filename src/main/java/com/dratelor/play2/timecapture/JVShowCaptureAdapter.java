/*
 * Backs a grid of the device's pictures of one day, each cell bound from an ImageFile in the
 * shared list: the downscaled local file once it exists, else the default image, its shown name
 * and a check box. Selection is kept per position in a boolean array that edit mode, select-all
 * and each box's listener all write. Every change redraws through notifyDataSetChanged.
 */
package com.dratelor.play2.timecapture;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.play2.bean.ImageFile;
import com.jovetech.CloudSee.play2.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid cells of the device's pictures of one day: the picture once fetched, its time, and a
 * check box in edit mode.
 */
public class JVShowCaptureAdapter extends BaseAdapter {

	private final Activity mContext;
	private final ArrayList<ImageFile> fileList;
	private boolean showCheckBox;
	private boolean[] checked;
	/**
	 * Position of the cell being fetched; getView shows the default image there even when its
	 * local file already exists. -1 matches no position.
	 */
	private int currentDownIndex = -1;

	public JVShowCaptureAdapter(Activity context, ArrayList<ImageFile> fileList,
			int indexOfChannel, String devNum) {
		this.mContext = context;
		this.fileList = fileList;
		this.checked = new boolean[fileList.size()];
	}

	public void showCheckBox(boolean show) {
		showCheckBox = show;
		if (!show) {
			// Leaving edit mode drops every selection; entering it keeps the current array.
			checked = new boolean[fileList.size()];
		}
		notifyDataSetChanged();
	}

	public boolean getCheckBoxState() {
		return showCheckBox;
	}

	public void selectAll(boolean all) {
		checked = new boolean[fileList.size()];
		java.util.Arrays.fill(checked, all);
		notifyDataSetChanged();
	}

	/** The cell being fetched, -1 for none. */
	public void setCurrentDownIndex(int index) {
		currentDownIndex = index;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return fileList.size();
	}

	@Override
	public Object getItem(int position) {
		return fileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(R.layout.item_capture, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.capture_img);
		TextView name = (TextView) convertView.findViewById(R.id.capture_name);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.capture_check);
		ImageFile file = fileList.get(position);
		name.setText(file.getShowName());
		if (position != currentDownIndex && new File(file.getFileLocalPath()).exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at a quarter of the width and height, e.g. a 1920x1080 picture becomes
			// 480x270, a sixteenth of the pixels.
			options.inSampleSize = 4;
			image.setImageBitmap(BitmapFactory.decodeFile(file.getFileLocalPath(), options));
		} else {
			image.setImageResource(R.drawable.ic_album_default);
		}
		// The list can change size after the array was made; copyOf keeps the old choices and pads
		// new positions with false, or drops the ones past the end.
		if (checked.length != fileList.size()) {
			checked = java.util.Arrays.copyOf(checked, fileList.size());
		}
		check.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
		// Cleared first because a recycled box still holds the listener of the position it showed
		// before; setChecked would otherwise write this position's state into that old slot.
		check.setOnCheckedChangeListener(null);
		check.setChecked(checked[position]);
		check.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(android.widget.CompoundButton b, boolean isChecked) {
				checked[position] = isChecked;
			}
		});
		return convertView;
	}
}
