/*
 * Backs a grid of icon-and-label cells from two parallel arrays, drawing the entry at
 * selectedIndex in its selected state; getSelectedScreen turns that position into a window count.
 * Subclasses change the icon per position through imgIdAt.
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
 * The window-count grid: 4, 9 and 16 windows, in that order. The chosen entry is drawn selected.
 */
public class MutiScreenAdapter extends BaseAdapter {

	private final Context context;
	private String[] names = new String[0];
	private int[] imgIds = new int[0];
	/**
	 * -1 means no entry is chosen, so no cell is drawn selected.
	 */
	private int selectedIndex = -1;

	public MutiScreenAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Does not redraw; names and imgIds must be the same length, since imgIdAt reads imgIds at
	 * every name position.
	 */
	public void setData(String[] names, int[] imgIds) {
		this.names = names;
		this.imgIds = imgIds;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	/** The window count of the chosen entry (4, 9 or 16), 1 when none is chosen. */
	public int getSelectedScreen() {
		// Position n gives (n + 2) squared: 0 gives 4, 1 gives 9, 2 gives 16.
		return selectedIndex < 0 ? 1 : (selectedIndex + 2) * (selectedIndex + 2);
	}

	public int getCount() {
		return names.length;
	}

	public Object getItem(int position) {
		return names[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_play_func, parent, false);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.func_img);
		img.setImageResource(imgIdAt(position));
		img.setSelected(position == selectedIndex);
		((TextView) convertView.findViewById(R.id.func_textview)).setText(names[position]);
		return convertView;
	}

	protected int imgIdAt(int position) {
		return imgIds[position];
	}
}
