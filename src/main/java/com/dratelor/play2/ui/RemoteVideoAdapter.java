/*
 * Binds a list of remote recordings to list rows. Each recycled row holds a date label, a kind
 * label and a download-or-play icon. setData swaps in the whole list, and the lookups below guard
 * against a null or empty list and against positions past its end. Each row's icon passes a tap to
 * the hosting activity with the row position, so the context passed in must be a BaseActivity.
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
import com.dratelor.base.utils.MyLog;
import com.dratelor.play.tools.PlaySettings;
import com.dratelor.play2.base.BaseActivity;
import com.dratelor.play2.bean.RemoteVideo;

import java.util.ArrayList;

/**
 * 远程文件适配器
 */
public class RemoteVideoAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Starts as an empty list so counts and lookups work before setData runs. setData replaces
	 * this reference rather than copying the list.
	 */
	private ArrayList<? extends RemoteVideo> videoList = new ArrayList<RemoteVideo>();
	private Context mContext = null;

	public RemoteVideoAdapter(Context context) {
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Does not refresh the view by itself; the caller must notify the adapter after swapping the
	 * data.
	 */
	public void setData(ArrayList<? extends RemoteVideo> list) {
		videoList = list;
	}

	@Override
	public int getCount() {
		if (null == videoList || 0 == videoList.size()) {
			return 0;
		} else {
			return videoList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns a fresh RemoteVideo for a null or empty list, or for a position at or past the
		// end, so callers get an empty item instead of an exception.
		RemoteVideo video = new RemoteVideo();
		if (null == videoList || 0 == videoList.size()) {

		} else {
			if (position < videoList.size()) {
				video = videoList.get(position);
			}
		}

		return video;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_remotevideo, null);

			holder = new ViewHolder();
			holder.videoDate = (TextView) convertView
					.findViewById(R.id.videodate_textview);
			holder.videoKind = (TextView) convertView
					.findViewById(R.id.videokind_textview);
			holder.videoDownload = (ImageView) convertView
					.findViewById(R.id.videodown_img);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A row is bound only when its position is inside the list; otherwise the recycled row
		// keeps whatever it showed before.
		if (null == videoList || 0 == videoList.size()) {
		} else {
			if (position < videoList.size()) {
				// In debug mode the date label shows position, start and end, so row 3 reads
				// "3-<start>-<end>". Otherwise it shows just the start time.
				if (PlaySettings.getInstance().isDebugMode()) {
					holder.videoDate
							.setText(position
									+ "-"
									+ videoList.get(position).remoteStartTime
									+ "-"
									+ videoList.get(position).remoteEndTime);
				} else {
					holder.videoDate
							.setText(videoList.get(position).remoteStartTime);
				}
				MyLog.e("RemoteVideoAdapter", "index=" + position + ";filekind="
						+ videoList.get(position).remoteKind);
				if ("A".equalsIgnoreCase(videoList.get(position).remoteKind)) {
					holder.videoKind
							.setText(mContext.getResources().getString(
									R.string.video_alarm));
				} else if ("M".equalsIgnoreCase(videoList.get(position).remoteKind)) {
					holder.videoKind
							.setText(mContext.getResources().getString(
									R.string.video_motion));
				} else if ("T".equalsIgnoreCase(videoList.get(position).remoteKind)) {
					holder.videoKind
							.setText(mContext.getResources().getString(
									R.string.video_time));
				} else if ("N".equalsIgnoreCase(videoList.get(position).remoteKind)) {
					holder.videoKind
							.setText(mContext.getResources().getString(
									R.string.video_normal));
				} else if ("I".equalsIgnoreCase(videoList.get(position).remoteKind)) {
					holder.videoKind
							.setText(mContext.getResources().getString(
									R.string.video_intelligent));
				} else if ("D".equalsIgnoreCase(videoList.get(position).remoteKind)) {
					holder.videoKind
							.setText(mContext.getResources().getString(
									R.string.video_disconnect));
				} else {
					holder.videoKind.setText(mContext.getResources().getString(
							R.string.video_normal));
				}

				// Both branches set the icon so that it replaces whatever a recycled row last
				// showed.
				if (videoList.get(position).hasDownloaded) {
					holder.videoDownload
							.setImageResource(R.drawable.selector_file_play_video);
				} else {
					holder.videoDownload
							.setImageResource(R.drawable.selector_down_video);
				}
			}
		}

		// A new listener is set on every bind so that a recycled row reports its current position,
		// not the one it was inflated for. The tap reaches the activity's onNotify with code 4099.
		holder.videoDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((BaseActivity) mContext).onNotify(
						4099, position, 0, null);
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views in the row tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	class ViewHolder {
		TextView videoDate;
		TextView videoKind;
		ImageView videoDownload;
	}

}
