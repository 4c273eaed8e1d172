package com.dratelor.play2.ui;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.jovetech.CloudSee.play2.R;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play.tools.PlaySettings;
import com.dratelor.play.ui.MyViewPager;
import com.dratelor.play2.bean.Channel;
import com.dratelor.play2.tools.PlayUtil;
import java.util.ArrayList;

public class JVPlayActivity extends PlayActivity implements
		PlayWindowManager.OnUiListener {
	private static int CURRENT_SCREEN_COUNT = 1;
	private TopBarLayout mTopBarView;
	private PlayWindowManager manager;
	private GridView multiScreenGridView, playFuncGridView;
	private MutiScreenAdapter mutiScreenAdapter;
	private MyPagerAdapter myPagerAdapter;
	private MyViewPager playViewPager;
	private RelativeLayout playHorRL, playVerRL, overlapRL, playBackGroud;
	private TextView devNumTV, ptzSpeedTV;
	private SeekBar ptzSeekBar;
	private ImageView fullScreenIV, leftDoubleSoundTrack, rightDoubleSoundTrack, leftSingleSoundTrack, rightSingleSoundTrack;
	private Button callMoveBtn;
	private ArrayList<Channel> channelList, currentPageChannelList;
	private int lastClickIndex, currentPageIndex;
	private int currentYTSpeed;
	boolean isIpConn;
	protected Runnable mUpdateMicStatusTimer;
	private int[] leftSoundTrackImgArray = { R.drawable.img_soundtrack_left_0,
			R.drawable.img_soundtrack_left_1,
			R.drawable.img_soundtrack_left_2,
			R.drawable.img_soundtrack_left_3,
			R.drawable.img_soundtrack_left_4,
			R.drawable.img_soundtrack_left_5,
			R.drawable.img_soundtrack_left_6 };
	private int[] rightSoundTrackImgArray = { R.drawable.img_soundtrack_right_0,
			R.drawable.img_soundtrack_right_1,
			R.drawable.img_soundtrack_right_2,
			R.drawable.img_soundtrack_right_3,
			R.drawable.img_soundtrack_right_4,
			R.drawable.img_soundtrack_right_5,
			R.drawable.img_soundtrack_right_6 };

	public int[] testSizeConnectingArray = new int[] { 14, 10, 8, 6 };
	boolean finishing;
	private static int COLOR_SELECTED = 0xff0000ff;
	private static int COLOR_DEFAULT = -1;
	private static int COLOR_BLACK = 0xff000000;
	private ArrayList<View> overLayArrayList;

	/**
	 * Toggles between portrait and landscape, based on the orientation playConfiguration holds
	 * now. The sound-track images go back to frame 0.
	 */
	private void changeOrientation() {
		Channel channel = channelList.get(lastClickIndex);
		playHorRL.setVisibility(View.GONE);
		playVerRL.setVisibility(View.GONE);
		multiScreenGridView.setVisibility(View.GONE);
		leftSingleSoundTrack.setImageResource(leftSoundTrackImgArray[0]);
		rightSingleSoundTrack.setImageResource(rightSoundTrackImgArray[0]);

		// The original size is restored only in single-screen mode.
		if (CURRENT_SCREEN_COUNT == 1) {
			changeOriginSize();
		}

		if (Configuration.ORIENTATION_LANDSCAPE == playConfiguration.orientation) {
			MyLog.v("JVPlayActivity", "change => portrait");
			playViewPager.setLayoutParams(reParamsVer);
			mTopBarView.setVisibility(View.VISIBLE);
			fullScreen(false);
			fullScreenIV.setVisibility(View.VISIBLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {

			MyLog.v("JVPlayActivity", "change => landscape");
			playViewPager.setLayoutParams(reParamsHor);
			playHorRL.setLayoutParams(reParamsHor);
			mTopBarView.setVisibility(View.GONE);
			fullScreen(true);
			fullScreenIV.setVisibility(View.GONE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}


	/**
	 * Switches the play grid to changeTo windows per page. Going from many windows to one
	 * disconnects the page's other windows first, off the UI thread. Every other change applies at
	 * once. The white background is set straight away, even while that disconnect is still
	 * running.
	 */
	private void changeWindow(final int changeTo) {
		MyLog.e("JVPlayActivity", "AboutPlay-changeWindow-E");

		try {
			if (CURRENT_SCREEN_COUNT == 1 && changeTo > 1) {
				MyLog.e("JVPlayActivity",
						"changeWindow,now=" + CURRENT_SCREEN_COUNT
								+ ";changeTo=" + changeTo + ";一切多");

				if (channelList.get(lastClickIndex).isConnecting()
						&& !channelList.get(lastClickIndex).isOFrameOK()
						&& !channelList.get(lastClickIndex).isIFRAMEOK()) {
					MyLog.e("JVPlayActivity",
							"changeWindow,一切多,连接中，O,I没过来，断开视频连接，index=+"
									+ lastClickIndex);
					PlayUtil.disConnectWindow(lastClickIndex);
					channelList.get(lastClickIndex).setHasShownNotJovisonDev(
							false);
					channelList.get(lastClickIndex).setConnecting(false);
					channelList.get(lastClickIndex).setConnected(false);
				}
			}
			if (CURRENT_SCREEN_COUNT != changeTo && changeTo == 1) {
				MyLog.e("JVPlayActivity", "changeWindow,now=" + CURRENT_SCREEN_COUNT
						+ ";changeTo=" + changeTo + ";多切一");
				MyLog.e("JVPlayActivity", "AboutPlay-changeWindow-多切1-E");
				createDialog("", false);

				// disconnect the other windows of the page before switching to a single screen
				new Thread() {
					@Override
					public void run() {
						try {
							MyLog.e("JVPlayActivity", "AboutPlay-changeWindow-1");
							ArrayList<Channel> vaildPageChannelList = manager.getValidChannelList(currentPageIndex);

							int total = vaildPageChannelList.size();
							for (int i = 0; i < total; i++) {
								if (vaildPageChannelList.get(i).getIndex() != lastClickIndex) {
									MyLog.e("JVPlayActivity", "AboutPlay-changeWindow-多切1-Dis-E");
									PlayUtil.disConnectWindow(vaildPageChannelList.get(i).getIndex());
									vaildPageChannelList.get(i).setHasShownNotJovisonDev(false);
									MyLog.e("JVPlayActivity", "AboutPlay-changeWindow-多切1-Dis-X");
									// Pause 60 ms between disconnects, then 400 ms after the loop,
									// before the layout is rebuilt on the UI thread.
									SystemClock.sleep(60);
								}
							}

							MyLog.e("JVPlayActivity", "AboutPlay-changeWindow-2");
							Thread.sleep(400);
							MyLog.e("JVPlayActivity", "AboutPlay-changeWindow-3");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dismissDialog();
									realChangeWindow(changeTo);
								}
							});
							MyLog.e("JVPlayActivity", "AboutPlay-changeWindow-E");
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.run();
					}
				}.start();
			} else {
				MyLog.e("JVPlayActivity", "changeWindow,now=" + CURRENT_SCREEN_COUNT
						+ ";changeTo=" + changeTo + ";非多切一");
				realChangeWindow(changeTo);
			}
			MyLog.e("JVPlayActivity", "AboutPlay-changeWindow-X");
		} catch (Exception e) {
			e.printStackTrace();
		}
		playBackGroud.setBackgroundColor(getResources().getColor(
				R.color.white));
	}


	/**
	 * Rebuilds the pager for count windows per page. count is 1 or a perfect square, because the
	 * code takes its square root.
	 */
	private void realChangeWindow(final int count) {
		createDialog("", false);
		MyLog.e("realChangeWindow", "realChangeWindow=" + count);
		MyLog.e("JVPlayActivity", "AboutPlay-realChangeWindow-E");
		try {
			if (CURRENT_SCREEN_COUNT == 1 && count > 1) {
				stopAllFunc();
			}

			// Stored in a static field, so it is shared by every instance and outlives this
			// activity. It must be set before genPageList and the size math in changeLinkState
			// read it.
			CURRENT_SCREEN_COUNT = count;
			MyLog.e("JVPlayActivity", "AboutPlay-realChangeWindow-1-E");
			ArrayList pagelist = manager.genPageList(count);

			myPagerAdapter.update(pagelist);
			MyLog.e("JVPlayActivity", "AboutPlay-realChangeWindow-2-E " + pagelist.size());
			playViewPager.setAdapter(myPagerAdapter);
			myPagerAdapter.notifyDataSetChanged();

			// Page that holds the clicked channel, e.g. lastClickIndex 5 with count 4 gives page
			// 1.
			currentPageIndex = lastClickIndex >= 0 ? lastClickIndex / count : 0;

			playViewPager.setCurrentItem(currentPageIndex, false);

			playViewPager.setDisableSliding(false);
			MyLog.e("JVPlayActivity", "AboutPlay-realChangeWindow-3-E");
			MyLog.e("JVPlayActivity", "MyViewPager4_disable=false");

			currentPageChannelList = manager.getValidChannelList(currentPageIndex);

			changeBorder(lastClickIndex >= 0 ? lastClickIndex : 0);
			MyLog.e("JVPlayActivity", "AboutPlay-realChangeWindow-4-E");

			if (1 != count) {
				// Grid choice index: 4 windows gives 0, 9 gives 1, 16 gives 2.
				mutiScreenAdapter
						.setSelectedIndex((int) (Math.sqrt(CURRENT_SCREEN_COUNT) - 2));
				multiScreenGridView.setVisibility(View.GONE);
			}
			dismissDialog();

		} catch (Exception e) {
			MyLog.e("JVPlayActivity", "AboutPlay-realChangeWindow-5-E");
			e.printStackTrace();
		}
		MyLog.e("JVPlayActivity", "AboutPlay-realChangeWindow-X");
	}

	/**
	 * Moves the highlight to index. The old window goes back to COLOR_DEFAULT (-1, which is
	 * 0xffffffff). The selected window turns black in single-screen mode and blue in multi-screen
	 * mode.
	 */
	private void changeBorder(int index) {
		try {
			if (lastClickIndex != index) {
				if (lastClickIndex >= 0) {

					View show = (View) manager.getView(lastClickIndex).getParent();
					show.setBackgroundColor(COLOR_DEFAULT);
				}
				lastClickIndex = index;
			}

			if (1 == CURRENT_SCREEN_COUNT) {
				// The view or its parent can be missing right after a page rebuild. getPageView is
				// called to recreate it before the parent is read.
				if (manager.getView(lastClickIndex) == null) {
					manager.getPageView(lastClickIndex); // 单画面再取一遍
				}
				if (manager.getView(lastClickIndex).getParent() == null) {
					manager.getPageView(lastClickIndex); // 单画面再取一遍
				}
				View show = (View) manager.getView(lastClickIndex).getParent();
				show.setBackgroundColor(COLOR_BLACK);
			} else {
				if (manager.getView(lastClickIndex).getParent() == null) {
					manager.getPageView(lastClickIndex); // 更换边框跟新父view
				}
				View show = (View) manager.getView(lastClickIndex).getParent();
				if(show!=null) show.setBackgroundColor(COLOR_SELECTED);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The speed is stored on the parent device, so every channel of that device shares it.
	 */
	public void setPTZSpeed(int speed) {
		channelList.get(lastClickIndex).getParent().setPtzSpeed(speed);
		ptzSeekBar.setProgress(speed);
		ptzSpeedTV.setText(speed + "");
	}

	/**
	 * The label is ip_channel for IP connections and nickname_channel otherwise. An index out of
	 * range leaves the text unchanged.
	 */
	private void setDevNumTVInfo(int index) {
		try {
			if (isIpConn) {
				String ip = channelList.get(index).getParent()
						.getIp();
				int channelNum = channelList.get(index).getChannel();
				devNumTV.setText(ip + "_" + channelNum);
			} else {
				String nickname = channelList.get(index).getParent()
						.getNickname();
				int channelNum = channelList.get(index).getChannel();
				devNumTV.setText(nickname + "_" + channelNum);
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	/**
	 * functionIndex must be a valid position in overLayArrayList. All overlays are hidden, then
	 * only that one is shown.
	 */
	private void showFuncLayout(boolean show, int functionIndex) {
		if (show) {
			playFuncGridView.setVisibility(View.VISIBLE);
			overlapRL.setVisibility(View.GONE);
		} else {
			playFuncGridView.setVisibility(View.GONE);
			overlapRL.setVisibility(View.VISIBLE);

			for (int i = 0; i < overLayArrayList.size(); i++) {
				View overLay = overLayArrayList.get(i);
				overLay.setVisibility(View.GONE);
			}

			overLayArrayList.get(functionIndex).setVisibility(View.VISIBLE);
		}
	}

	protected void updateMicStatus() {
		// The int cast can make the value negative, so abs keeps the index in 0..6, matching the
		// seven frames. horSoundTrackImgArray must have at least seven entries too.
		int index = Math.abs((int) System.currentTimeMillis() % 7);
		leftSingleSoundTrack.setImageResource(leftSoundTrackImgArray[index]);
		rightSingleSoundTrack.setImageResource(rightSoundTrackImgArray[index]);
		leftDoubleSoundTrack.setImageResource(leftSoundTrackImgArray[index]);
		rightDoubleSoundTrack.setImageResource(rightSoundTrackImgArray[index]);
		

		callMoveBtn
				.setCompoundDrawablesWithIntrinsicBounds(
						null,
						getResources().getDrawable(
								horSoundTrackImgArray[index]), null, null);
		// Reschedules itself, so the animation keeps running every 200 ms until the runnable is
		// removed from handler.
		handler.postDelayed(mUpdateMicStatusTimer, 200);
	}

	public void showPTZDirection(int screenIndex, int resId, boolean isShow,
								 int demo) {
		try {
			if (manager.getView(screenIndex) == null) {
				return;
			}
			ViewGroup layoutGroup = (ViewGroup) manager.getView(screenIndex)
					.getParent();
			int showResId = -1;
			// Maps a direction code to an overlay view id. Any other code leaves showResId at -1.
			// Only code 8 uses demo.
			switch (resId) {
				case 8:
					showResId = 4352;
					manager.setCenterResId(layoutGroup, demo);
					break;
				case 9:
					showResId = 4353;
					break;
				case 16:
					showResId = 4354;
					break;
				case 17:
					showResId = 4355;
					break;
				case 18:
					showResId = 4356;
					break;
			}
			// 2 is Configuration.ORIENTATION_LANDSCAPE, so direction overlays are always hidden in
			// landscape.
			isShow = 2
					== playConfiguration.orientation? false : isShow;
			manager.setViewVisibility(layoutGroup, showResId, isShow ? View.VISIBLE
					: View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void changeLinkState(int screenIndex, int typeResId,
								int linkType, int rectid) {
		try {
			if (manager.getView(screenIndex) == null) {
				MyLog.e("JVPlayActivity", "--linkState--manager.getView(index)--isNull---index="
						+ screenIndex);
				return;
			}

			// Sizes shrink with the grid side. With mScreenWidth 1080 and 4 windows: gif 1080/10/2
			// = 54, state image 1080/2/2 = 270, defence image 1080/5/2 = 108. A single window
			// gives a defence image of 1080/6 = 180.
			int maxFont = testSizeConnectingArray[0];
			int connGifSize = mScreenWidth / 10
					/ (int) Math.sqrt(CURRENT_SCREEN_COUNT);

			int connImgSize = mScreenWidth / 2
					/ (int) Math.sqrt(CURRENT_SCREEN_COUNT);
			int defenceImgSize;
			if(CURRENT_SCREEN_COUNT == 1){
				defenceImgSize = mScreenWidth / 6;
			}else {
				defenceImgSize = mScreenWidth / 5 / (int) Math.sqrt(CURRENT_SCREEN_COUNT);
			}
			MyLog.e("changeLinkState","index="+screenIndex+";gifWidth="+connGifSize+";retryImgWidth="+defenceImgSize+";stateViewWidth="+connImgSize);

			if (CURRENT_SCREEN_COUNT > 1) {
				// testSizeConnectingArray has four entries, so getIndexByScreen must return at
				// most 2 here.
				maxFont = testSizeConnectingArray[getIndexByScreen(CURRENT_SCREEN_COUNT) + 1];
			}

			ViewGroup layoutGroup = (ViewGroup) manager.getView(screenIndex)
					.getParent();
			switch (linkType) {
				case 1:
				case 4:
					manager.setViewVisibility(layoutGroup, 4360, View.VISIBLE);
					manager.setViewVisibility(layoutGroup, 4361, View.GONE);
					manager.setViewVisibility(layoutGroup, 4369, connImgSize, View.VISIBLE);
					manager.setViewVisibility(layoutGroup, 4359, connGifSize, View.VISIBLE);
					if (PlaySettings.getInstance().isDebugMode()) {
						manager.setInfo(layoutGroup, 4358,
								screenIndex + ";" + getResources().getString(typeResId), maxFont);
					} else {
						manager.setInfo(layoutGroup, 4358,
								getResources().getString(typeResId), maxFont);
					}
					break;
				case 2:
					manager.setViewVisibility(layoutGroup, 4360, View.GONE);
					manager.setViewVisibility(layoutGroup, 4361, View.GONE);
					break;
				case 3:
					manager.setViewVisibility(layoutGroup, 4360, View.GONE);
					manager.setViewVisibility(layoutGroup, 4361, View.VISIBLE);
					manager.setViewVisibility(layoutGroup, 4357, defenceImgSize, View.VISIBLE);
					if (CURRENT_SCREEN_COUNT <= 4 && rectid >= 16 && rectid <= 52) {
						manager.setViewVisibility(layoutGroup, 4368, View.VISIBLE);
						if (rectid == -3 || rectid == 0x02) {
							manager.setInfo(layoutGroup, 4372,
									getResources().getString(R.string.error_3), maxFont);
						} else {
							manager.setInfo(layoutGroup, 4372,
									getResources().getString(R.string.connect_failed), maxFont);
						}
					} else {
						manager.setViewVisibility(layoutGroup, 4368, View.GONE);
						if (rectid == -3 || rectid == 0x02) {
							manager.setInfo(layoutGroup, 4372,
									getResources().getString(R.string.error_3), maxFont);
						} else {
							if (PlaySettings.getInstance().isDebugMode()) {
								manager.setInfo(layoutGroup, 4372,
										getResources().getString(typeResId)
												+ ",错误码=" + rectid, maxFont);
							} else {
								manager.setInfo(layoutGroup, 4372,
										getResources().getString(typeResId), maxFont);
							}
						}
					}
					break;
				case 5:
					manager.setViewVisibility(layoutGroup, 4360, View.GONE);
					manager.setViewVisibility(layoutGroup, 4361, View.VISIBLE);
					manager.setViewVisibility(layoutGroup, 4368, View.GONE);
					manager.setInfo(layoutGroup, 4372, getResources()
							.getString(R.string.unknown), maxFont);
					break;
				// Shows the hint only in single-screen mode, judged by the last clicked channel's
				// device. Message 4643 with screenIndex in arg1 is posted 3 s later.
				case 4644:
					// hint for a non-Dratelor device, hidden again after 3 seconds
					boolean dratelorDevice = channelList.get(lastClickIndex).getParent().isDratelorDevice();
					MyLog.e("changeLinkState2222","index="+screenIndex+";device="+channelList.get(lastClickIndex).getParent().getFullNo()+";isJVDev="+channelList.get(lastClickIndex).getParent().isDratelorDevice());
					if(!dratelorDevice && CURRENT_SCREEN_COUNT==1){
						manager.setViewVisibility(layoutGroup, 4373, View.VISIBLE);
						handler.sendMessageDelayed(handler.obtainMessage(4643,screenIndex,0,null),3000);
					}
					break;
				// Hides the hint shown by case 4644.
				case 4643:
					manager.setViewVisibility(layoutGroup, 4373, View.GONE);
					break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * In landscape, back only returns to portrait. In portrait it stops all functions and
	 * disconnects every channel on a separate thread, and finishing marks that this is underway.
	 */
	private void backMethod() {
		MyLog.e("JVPlayActivity", "AboutPlay_backMethod-E");
		finishing = false;
		if (Configuration.ORIENTATION_LANDSCAPE != playConfiguration.orientation) {
			finishing = true;
			createDialog(R.string.waiting, false);
			try {
				MyLog.e("JVPlayActivity", "AboutPlay_backMethod-stopAllFunc-E");
				stopAllFunc();
				MyLog.e("JVPlayActivity", "AboutPlay_backMethod-stopAllFunc-X");
				new DisConnectAllThread().start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			changeOrientation();
		}

		MyLog.e("JVPlayActivity", "AboutPlay_backMethod-X");
	}

	/**
	 * 16 and 18 move up and down, 9 and 17 move left and right, at currentYTSpeed. Any other code
	 * still sends a move with both values 0.
	 */
	public void sendPtzCmdByDirection(final int direction) {
		int vLeftValue = 0, vUpValue = 0;
		switch (direction) {
			case 16:
				vUpValue = currentYTSpeed;
				break;
			case 9:
				vLeftValue = -currentYTSpeed;
				break;
			case 17:
				vLeftValue = currentYTSpeed;
				break;
			case 18:
				vUpValue = -currentYTSpeed;
				break;
		}
		final Channel mChannel = channelList.get(lastClickIndex);
		// The move is sent only for a connected channel. channelList.get throws first if
		// lastClickIndex is out of range.
		if (mChannel != null && mChannel.isConnected()) {
			final int left = vLeftValue;
			final int up = vUpValue;
			new Thread() {
				@Override
				public void run() {
					try {
						// The overlay code differs from the direction: 16 shows 18, 9 shows 17, 17
						// shows 9, 18 shows 16.
						switch (direction) {
							case 16:
								showPTZDirection(
										lastClickIndex,
										18,
										true, -1);
								break;
							case 9:
								showPTZDirection(
										lastClickIndex,
										17,
										true, -1);
								break;
							case 17:
								showPTZDirection(
										lastClickIndex,
										9,
										true, -1);
								break;
							case 18:
								showPTZDirection(
										lastClickIndex,
										16, true,
										-1);
								break;
						}
						ptzMoveStart(left, up, 0);

						// Each press is a fixed 400 ms move followed by a stop. The overlay is
						// hidden again afterwards.
						sleep(400);

						ptzMoveStop();
						switch (direction) {
							case 16:
								showPTZDirection(
										lastClickIndex,
										18,
										false, -1);
								break;
							case 9:
								showPTZDirection(
										lastClickIndex,
										17,
										false, -1);
								break;
							case 17:
								showPTZDirection(
										lastClickIndex,
										9,
										false, -1);
								break;
							case 18:
								showPTZDirection(
										lastClickIndex,
										16,
										false, -1);
								break;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}


}
