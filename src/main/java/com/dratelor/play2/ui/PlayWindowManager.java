/*
 * Builds and tracks the play windows of the channels added to it, grouped into pages of
 * screenCount windows, each page a square grid. genPageList sets screenCount and builds the pages;
 * until then getPageView returns null. Each window registers its SurfaceView under the channel's
 * index and forwards surface, touch and button events to the listener. Overlay views inside a
 * window carry fixed numeric ids, which the setters receive from callers. One manager exists per
 * context at a time.
 */
package com.dratelor.play2.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelor.play2.bean.Channel;
import com.jovetech.CloudSee.play2.R;

import java.util.ArrayList;

/**
 * The play windows: one window (a frame holding the channel's SurfaceView and its state overlays)
 * per channel, laid out 1, 4, 9 or 16 to a page. Touches, gestures and surface life cycle go to
 * the {@link OnUiListener}, which is the context that asked for the manager.
 */
public class PlayWindowManager {

	public interface OnUiListener {
		/** A tap on a window, or (isStateEvent) on its retry (4357) or failure-help (4368) view. */
		void onClick(Channel channel, boolean isStateEvent, int eventCode);

		void onLongClick(Channel channel);

		/**
		 * zoomMode 1/3 horizontal pan, 2/4 vertical pan (touchPoint = the move, y upwards), 5/6
		 * pinch (zoomMultiple &gt; 0 in; touchPoint = span change, zoomCenter = focus), 9/17/16/18
		 * a swipe left/right/up/down.
		 */
		void onGesture(int index, int zoomMode, int zoomMultiple, Point touchPoint, Point zoomCenter);

		/** what: 1 surface created, 2 changed, 3 destroyed. */
		void onLifecycle(int index, int what, Surface surface, int width, int height);
	}

	/**
	 * The single shared manager; getIntance replaces it when asked with another context, and
	 * destroy clears it.
	 */
	private static PlayWindowManager instance;

	private final Context context;
	private final OnUiListener listener;
	private final ArrayList<Channel> channelList = new ArrayList<Channel>();
	/**
	 * Window SurfaceViews keyed by channel index, filled as windows are built and emptied when
	 * pages are rebuilt.
	 */
	private final SparseArray<SurfaceView> surfaceViews = new SparseArray<SurfaceView>();
	private ArrayList<View> pageList = new ArrayList<View>();
	private int screenCount = 1;

	private PlayWindowManager(Context context) {
		this.context = context;
		// The context must implement OnUiListener, otherwise this cast throws ClassCastException.
		this.listener = (OnUiListener) context;
	}

	public static synchronized PlayWindowManager getIntance(Context context) {
		if (instance == null || instance.context != context) {
			instance = new PlayWindowManager(context);
		}
		return instance;
	}

	public void addChannel(Channel channel) {
		channelList.add(channel);
	}

	public Channel getChannel(int index) {
		return channelList.get(index);
	}

	/** The channels shown on page {@code page} at the current window count. */
	public ArrayList<Channel> getValidChannelList(int page) {
		ArrayList<Channel> list = new ArrayList<Channel>();
		// Takes the slice from page * screenCount, cut at the list's end: with 6 channels and 4 a
		// page, page 1 gives channels 4 and 5, and page 2 an empty list.
		for (int i = page * screenCount; i < Math.min((page + 1) * screenCount, channelList.size()); i++) {
			list.add(channelList.get(i));
		}
		return list;
	}

	/** Builds the pages for {@code count} windows a page; one View per page. */
	public ArrayList<View> genPageList(int count) {
		screenCount = count;
		// Old windows are dropped because every page below builds new SurfaceViews and registers
		// them again.
		surfaceViews.clear();
		pageList = new ArrayList<View>();
		// One page per started block of count channels: 6 channels at 4 a page give pages 0 and 1.
		for (int page = 0; page * count < channelList.size(); page++) {
			pageList.add(createPage(page));
		}
		return pageList;
	}

	/** The window's SurfaceView; its parent is the window frame. */
	public View getView(int index) {
		return surfaceViews.get(index);
	}

	/** The page holding window {@code index}, built again if it is missing. */
	public View getPageView(int index) {
		// Window 10 at 9 a page lies on page 1; a page past the built list gives null.
		int page = index / screenCount;
		if (page >= pageList.size()) {
			return null;
		}
		if (pageList.get(page) == null) {
			pageList.set(page, createPage(page));
		}
		return pageList.get(page);
	}

	public void setCenterResId(ViewGroup window, int resId) {
		// 4352 is the centre icon that createWindow adds without an image; a resId of 0 or less
		// leaves it as it is.
		View view = window.findViewById(4352);
		if (view instanceof ImageView && resId > 0) {
			((ImageView) view).setImageResource(resId);
		}
	}

	public void setViewVisibility(ViewGroup window, int viewId, int visibility) {
		View view = window.findViewById(viewId);
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	public void setViewVisibility(ViewGroup window, int viewId, int size, int visibility) {
		View view = window.findViewById(viewId);
		if (view != null) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.width = size;
			params.height = size;
			view.setLayoutParams(params);
			view.setVisibility(visibility);
		}
	}

	public void setInfo(ViewGroup window, int viewId, String text, int maxFontSize) {
		View view = window.findViewById(viewId);
		if (view instanceof TextView) {
			((TextView) view).setText(text);
			((TextView) view).setTextSize(maxFontSize);
		}
	}

	/** Hides every surface, so the surfaces go and their channels pause. */
	public void pauseAll() {
		for (int i = 0; i < surfaceViews.size(); i++) {
			surfaceViews.valueAt(i).setVisibility(View.GONE);
		}
	}

	/** Shows the surfaces again; each new surface resumes its channel. */
	public void resumeAll() {
		for (int i = 0; i < surfaceViews.size(); i++) {
			surfaceViews.valueAt(i).setVisibility(View.VISIBLE);
		}
	}

	public void destroy() {
		channelList.clear();
		surfaceViews.clear();
		pageList.clear();
		// Clears the shared instance only if it is this one, so destroying an older manager keeps
		// a newer context's manager.
		if (instance == this) {
			instance = null;
		}
	}

	private View createPage(int page) {
		// Grid side from the window count: 1, 4, 9 and 16 give 1, 2, 3 and 4.
		int side = (int) Math.sqrt(screenCount);
		LinearLayout pageLayout = new LinearLayout(context);
		pageLayout.setOrientation(LinearLayout.VERTICAL);
		for (int row = 0; row < side; row++) {
			LinearLayout rowLayout = new LinearLayout(context);
			// Rows take equal shares of the page height (height 0, weight 1), and cells below take
			// equal shares of the row width.
			pageLayout.addView(rowLayout, new LinearLayout.LayoutParams(-1, 0, 1));
			for (int column = 0; column < side; column++) {
				// Window order runs along rows: at 9 a page, page 1 row 2 column 1 is channel 9 +
				// 6 + 1 = 16; slots past the last channel get a plain black View.
				int index = page * screenCount + row * side + column;
				View cell = index < channelList.size() ? createWindow(channelList.get(index)) : new View(context);
				cell.setBackgroundColor(Color.BLACK);
				rowLayout.addView(cell, new LinearLayout.LayoutParams(0, -1, 1));
			}
		}
		return pageLayout;
	}

	private View createWindow(final Channel channel) {
		final int index = channel.getIndex();
		RelativeLayout window = new RelativeLayout(context);
		window.setPadding(2, 2, 2, 2);

		final SurfaceView surfaceView = new SurfaceView(context);
		// Keyed by the channel's own index, which the lifecycle and gesture callbacks also report.
		surfaceViews.put(index, surfaceView);
		channel.setSurfaceView(surfaceView);
		window.addView(surfaceView, new RelativeLayout.LayoutParams(-1, -1));
		// Every surface event goes to the listener with the channel index; destroyed reports a
		// size of 0 by 0.
		surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			public void surfaceCreated(SurfaceHolder holder) {
				listener.onLifecycle(index, 1, holder.getSurface(), surfaceView.getWidth(), surfaceView.getHeight());
			}

			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				listener.onLifecycle(index, 2, holder.getSurface(), width, height);
			}

			public void surfaceDestroyed(SurfaceHolder holder) {
				listener.onLifecycle(index, 3, holder.getSurface(), 0, 0);
			}
		});

		LinearLayout connecting = addStateLayout(window, 4360);
		connecting.addView(image(4369, R.drawable.img_play_state));
		// Inserted at position 0, ahead of the state image, so the next line gives id 4359 to this
		// progress bar; the text 4358 then goes last.
		connecting.addView(new ProgressBar(context), 0);
		connecting.getChildAt(0).setId(4359);
		connecting.addView(text(4358));

		// Failure overlay: retry icon 4357, text 4372 and help text 4368, whose clicks reach
		// onClick as state events with those ids.
		LinearLayout failed = addStateLayout(window, 4361);
		ImageView retry = image(4357, R.drawable.img_play_retry);
		failed.addView(retry);
		failed.addView(text(4372));
		TextView help = text(4368);
		help.setText(R.string.connect_failed_reason);
		failed.addView(help);
		retry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClick(channel, true, 4357);
			}
		});
		help.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClick(channel, true, 4368);
			}
		});

		// PTZ centre icon, then the left, up, right and down arrows
		int[] rules = { RelativeLayout.CENTER_IN_PARENT, RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM };
		int[] arrows = { 0, R.drawable.ic_ptz_arrow_left, R.drawable.ic_ptz_arrow_up,
				R.drawable.ic_ptz_arrow_right, R.drawable.ic_ptz_arrow_down };
		// Even i centres horizontally (centre icon, top and bottom arrows), odd i vertically (left
		// and right arrows); ids run 4352 to 4356, all hidden at first.
		for (int i = 0; i < rules.length; i++) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
			params.addRule(rules[i]);
			params.addRule(i % 2 == 0 ? RelativeLayout.CENTER_HORIZONTAL : RelativeLayout.CENTER_VERTICAL);
			ImageView arrow = image(4352 + i, arrows[i]);
			arrow.setVisibility(View.GONE);
			window.addView(arrow, params);
		}
		TextView notOwnBrand = text(4373);
		notOwnBrand.setText(R.string.not_own_brand_device);
		notOwnBrand.setVisibility(View.GONE);
		// Added with default wrap-content params, so it sits at the window's top left.
		window.addView(notOwnBrand);

		final GestureDetector gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			public boolean onDown(MotionEvent e) {
				// Without true here the touch listener would return false on down and the view
				// would get no more events of that touch, so no tap, scroll, fling or long press.
				return true;
			}

			public boolean onSingleTapUp(MotionEvent e) {
				listener.onClick(channel, false, 0);
				return true;
			}

			public void onLongPress(MotionEvent e) {
				listener.onLongClick(channel);
			}

			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX and distanceY are the previous minus the current position, so moving
				// the finger from x 100 to 80 gives distanceX 20, mode 1 and a touchPoint x of
				// -20.
				boolean horizontal = Math.abs(distanceX) > Math.abs(distanceY);
				int mode = horizontal ? (distanceX > 0 ? 1 : 3) : (distanceY > 0 ? 2 : 4);
				listener.onGesture(index, mode, 0, new Point((int) -distanceX, (int) distanceY),
						new Point((int) e2.getX(), (int) e2.getY()));
				return true;
			}

			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity carries the move's direction: left 9, right 17, up 16, down 18, by the
				// larger axis.
				int mode = Math.abs(velocityX) > Math.abs(velocityY) ? (velocityX < 0 ? 9 : 17) : (velocityY < 0 ? 16 : 18);
				listener.onGesture(index, mode, 0, new Point(), new Point((int) e2.getX(), (int) e2.getY()));
				return true;
			}
		});
		final ScaleGestureDetector pinch = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					public boolean onScale(ScaleGestureDetector detector) {
						// A scale factor above 1 means the fingers spread: mode 5 with 1,
						// otherwise 6 with -1; the span changes are reported as positive values.
						boolean in = detector.getScaleFactor() > 1;
						listener.onGesture(index, in ? 5 : 6, in ? 1 : -1,
								new Point((int) Math.abs(detector.getCurrentSpanX() - detector.getPreviousSpanX()),
										(int) Math.abs(detector.getCurrentSpanY() - detector.getPreviousSpanY())),
								new Point((int) detector.getFocusX(), (int) detector.getFocusY()));
						return true;
					}
				});
		surfaceView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The scale detector sees every event; while a pinch runs the gesture detector is
				// skipped, so no scroll or tap fires mid-pinch.
				pinch.onTouchEvent(event);
				return pinch.isInProgress() || gestures.onTouchEvent(event);
			}
		});
		return window;
	}

	private LinearLayout addStateLayout(RelativeLayout window, int id) {
		LinearLayout layout = new LinearLayout(context);
		layout.setId(id);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		window.addView(layout, params);
		return layout;
	}

	private ImageView image(int id, int resId) {
		ImageView image = new ImageView(context);
		image.setId(id);
		if (resId > 0) {
			image.setImageResource(resId);
		}
		image.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		return image;
	}

	private TextView text(int id) {
		TextView text = new TextView(context);
		text.setId(id);
		text.setTextColor(Color.WHITE);
		text.setGravity(Gravity.CENTER);
		return text;
	}
}
