/*
 * Shows a swipeable full-screen gallery of images passed in through the launching Intent, with a
 * top bar showing "index/total" and a display name for the current page. Each page selection
 * checks a manual-download folder and a cache folder. If the cached copy is missing, it starts a
 * background download on the native channel and arms a 10-second timeout message. Manual downloads
 * start from the top bar's extend button and share the same channel, size/position counters and
 * needTipDownFailed flag. That flag tells later callback and timeout messages whether to notify
 * the user or quietly clean up the cache file.
 */
package com.dratelor.play2.timecapture;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.jovetech.CloudSee.play2.R;
import com.dratelor.Jni;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play.tools.FileUtil;
import com.dratelor.play2.base.BaseActivity;
import com.dratelor.play2.tools.OctUtil;
import com.dratelor.play2.view.zoomimagelayout.ClipZoomImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class JVImageDetailActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {
	private static final String TAG = "JVImageDetailActivity";

	private AlbumDetailAdapter mAdapter;
	private ViewPager mPager;
	private int mPosition;
	private String mUri;
	private String mName;

	private int mLocationX;
	private int mLocationY;
	private int mWidth;
	private int mHeight;

	/**
	 * Handler message codes for the two download timeouts; they are handled in the same onHandler
	 * switch as the native codes 161, 166 and 231, so their values must stay distinct from those.
	 */
	protected static final int DOWNLOAD_IMAGE_TIMEOUT = 0x202;
	private static final int LOAD_CACHE_IMAGE_TIMEOUT = 0x201;

	private int indexOfChannel = 0;

	private String downLoadPath;
	private String downLoadCachePath;
	private String currentDate;

	/**
	 * Target paths of the download in progress; an empty string means there is none, and
	 * deleteNotFinishFile skips empty paths.
	 */
	private String manulDownloadingFileFullPath = "";
	private String cacheDownloadingFileFullPath = "";
	private String devNum;
	/**
	 * Reset to 0 and -1 before every download, so the success check downFileSize == downPos cannot
	 * pass until a progress message has arrived for the new file.
	 */
	private int downFileSize = 0;
	private int downPos = -1;
	/**
	 * True while a manual download is pending and false for a cache download; callback and timeout
	 * branches choose between a user toast and silent cleanup by this flag.
	 */
	private boolean needTipDownFailed;

	private TopBarLayout topBarLayout;

	/**
	 * One ClipZoomImageView per entry of localPathList, index-aligned with adapter positions; the
	 * adapter reuses these views instead of creating new ones per page.
	 */
	private ArrayList<ClipZoomImageView> viewList;
	private ClipZoomImageView imageView;
	private ArrayList<String> filePathList;
	private ArrayList<String> localPathList;
	private ArrayList<String> nameList;
	private ArrayList<String> showNameList;

	@Override
	protected void initSettings() {

		// The four lists are parallel: index i in filePathList, localPathList, nameList and
		// showNameList refers to the same image, and localPathList's size sets the page count.
		indexOfChannel = getIntent().getIntExtra("indexOfChannel", 0);
		filePathList = getIntent().getStringArrayListExtra("filePath");
		localPathList = getIntent().getStringArrayListExtra("localPath");
		nameList = getIntent().getStringArrayListExtra("name");
		showNameList = getIntent().getStringArrayListExtra("showName");

		downLoadPath = getIntent().getStringExtra("downLoadPath");
		downLoadCachePath = getIntent().getStringExtra("downLoadCachePath");

		viewList = new ArrayList<ClipZoomImageView>();
		mPosition = getIntent().getIntExtra("position", 0);
		mUri = localPathList.get(mPosition);
		// For position 2 of 5 images this gives "3/5" on platforms where File.separator is "/".
		mName = (mPosition + 1) + File.separator + localPathList.size();

		devNum = getIntent().getStringExtra("devNum");
		currentDate = getIntent().getStringExtra("currentDate");
	}

	@Override
	protected void freeMe() {
	}

	@Override
	protected void saveSettings() {

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initUi() {

		setContentView(R.layout.activity_album_detail);

		mPager = (ViewPager) findViewById(R.id.album_viewpager);

		// Views must exist before the adapter is set, because instantiateItem indexes viewList
		// directly.
		for (int i = 0; i < localPathList.size(); i++) {
			imageView = new ClipZoomImageView(this);
			viewList.add(imageView);
		}
		mAdapter = new AlbumDetailAdapter();
		mPager.setAdapter(mAdapter);
		mPager.addOnPageChangeListener(this);

		topBarLayout = getTopBarView();
		if (null != topBarLayout) {
			topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, "", this);
			topBarLayout.setTitle(mName);
			topBarLayout.setTitle2(" ", showNameList.get(mPosition));
		}
		topBarLayout.setRightExtendButtonRes(R.drawable.ic_snap_download);
		topBarLayout.setRightButtonRes(R.drawable.selector_share_icon);

		isFileManulDownloaded(mPosition, downLoadPath);// 点击主动查看是否存在，存在显示已经下载按钮
		// ViewPager does not report a selection when the current item is set to page 0, which it
		// already shows, so the first page's setup is run by hand; other start positions are
		// selected by setCurrentItem in onWindowFocusChanged.
		if (mPosition == 0) {
			onPageSelected(mPosition);
		}
	}

	public boolean isFileManulDownloaded(int position, String downLoadPath) {
		boolean bf = false;
		// No separator is added after downLoadPath, so it must end with one; with "/x/", devNum
		// "A1", currentDate "d" and name "p.jpg" the path is "/x/A1_d_p.jpg".
		String path = downLoadPath + devNum + "_" + currentDate + "_"
				+ nameList.get(position);// 手动下载页面，右上角有下载按钮，点击下载。
		File file = new File(path);
		if (file.exists()) {
			// 已下载,显示已下载按钮
			bf = true;
			topBarLayout.setRightExtendButtonRes(R.drawable.ic_snap_downloaded);
		} else {
			topBarLayout.setRightExtendButtonRes(R.drawable.ic_snap_download);
		}
		return bf;
	}

	public boolean isFileCacheDownloaded(int position,
			String downLoadCachePath) {
		// 缓存下载在后台自动进行，这里只检查缓存文件是否存在
		boolean bf = false;
		// Cache files are named only by nameList, without the device number and date prefix used
		// for manual downloads.
		String path = downLoadCachePath + nameList.get(position);
		File file = new File(path);
		if (file.exists()) {
			// 已下载,不显示已下载按钮
			bf = true;
		}
		return bf;
	}

	/**
	 * If the cache file is missing and a remote path exists, resets the counters, records the
	 * target, ensures the folder exists, gives the native layer the output file name for this
	 * channel and then requests the remote file; results arrive later as messages in onHandler,
	 * and any exception is printed and swallowed.
	 */
	public void downLoadCacheFile(int position, String downLoadCachePath) {

		try {

			// Cleared first so every later callback is treated as belonging to the cache download.
			needTipDownFailed = false;
			if (position >= filePathList.size()) {
				return;
			}
			String savePath = downLoadCachePath + nameList.get(position);
			File f = new File(savePath);
			if (!f.exists()) {
				// 文件不存在
				if (filePathList.get(position) == null
						|| "".equalsIgnoreCase(filePathList.get(position))) {
					return;
				}
				String filePath = filePathList.get(position);
				downFileSize = 0;
				downPos = -1;
				cacheDownloadingFileFullPath = downLoadCachePath
						+ nameList.get(position);

				FileUtil.createDirectory(downLoadCachePath);
				// The output name must be set before octDownloadFile starts, so the data is
				// written to this target.
				Jni.setDownloadFileName(indexOfChannel,
						downLoadCachePath + nameList.get(position));
				OctUtil.octDownloadFile(indexOfChannel, filePath, 0);
				MyLog.e(TAG, "snap_file_data_list_downloadCache-startdownload："
						+ "index=" + position + ";savePath="
						+ downLoadCachePath + nameList.get(position) + "；"
						+ "filePath=" + filePath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An existing file only produces a toast; otherwise a progress dialog is shown and the flag
	 * and 10-second timeout are armed before the same start sequence used for cache downloads.
	 */
	public void manulDownLoadFile(int position, String downLoadManulPath) {

		try {
			if (position < 0 || position >= filePathList.size()) {
				return;
			}

			String savePath = downLoadManulPath + devNum + "_" + currentDate
					+ "_" + nameList.get(position);
			File f = new File(savePath);
			if (f.exists()) {
				ToastUtil.show(JVImageDetailActivity.this,
						R.string.has_downloaded);
			} else {
				// 文件不存在
				if (filePathList.get(position) == null
						|| "".equalsIgnoreCase(filePathList.get(position))) {
					return;
				}

				createDialog(R.string.snap_downloading, false);

				manulDownloadingFileFullPath = downLoadManulPath + devNum + "_"
						+ currentDate + "_" + nameList.get(position);
				needTipDownFailed = true;
				// Removed again when a 0x22 callback confirms a complete file, or by the 0x23
				// failure branch; otherwise it fires after 10000 ms and cancels the download.
				handler.sendEmptyMessageDelayed(DOWNLOAD_IMAGE_TIMEOUT, 10000);

				downFileSize = 0;
				downPos = -1;
				String filePath = filePathList.get(position);

				FileUtil.createDirectory(downLoadManulPath);

				Jni.setDownloadFileName(indexOfChannel, downLoadManulPath + devNum + "_"
								+ currentDate + "_" + nameList.get(position));
				OctUtil.octDownloadFile(indexOfChannel, filePath, 0);
				MyLog.e(TAG, "snap_file_data_list_downloadManul-startdownload："
						+ "index=" + position + ";savePath="
						+ downLoadManulPath + devNum + "_" + currentDate + "_"
						+ nameList.get(position) + "；filePath=" + filePath);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings({ "deprecation", "deprecation" })
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus change, and mPosition is updated in onPageSelected, so returning to
		// the window keeps the page that was last shown.
		mPager.setCurrentItem(mPosition, false);
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		MyLog.e(TAG, "check_bugs_onPageScrolled:position=" + position);
	}

	@Override
	public void onPageSelected(int position) {
		MyLog.e(TAG, "check_bugs_onPageSelected:position=" + position);
		topBarLayout.setTitle((position + 1) + File.separator					+ localPathList.size());
		topBarLayout.setTitle2(" ", showNameList.get(position));
		mPosition = position;

		isFileManulDownloaded(mPosition, downLoadPath);// 判断，手动下载按钮
		
		// A cache download and its 10-second LOAD_CACHE_IMAGE_TIMEOUT are started only when the
		// cached copy is absent.
		if (!isFileCacheDownloaded(mPosition, downLoadCachePath)) {
			// 缓存中没有该文件，后台下载到缓存
			createDialog("", false);
			downLoadCacheFile(mPosition, downLoadCachePath);// 判断，下载到Cache中
			handler.sendEmptyMessageDelayed(LOAD_CACHE_IMAGE_TIMEOUT, 10000);
		}

		// Neighbouring pages get their zoom reset so a page swiped back into view starts unscaled.
		if (position - 1 >= 0) {
			viewList.get(position - 1).resetScale();
		}
		if (position + 1 < viewList.size()) {
			viewList.get(position + 1).resetScale();
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		MyLog.e(TAG, "check_bugs_onPageScrollStateChanged:state=" + state);
	}

	/**
	 * Pages come from viewList, so instantiateItem returns the same view it adds to the container,
	 * and isViewFromObject can compare by identity.
	 */
	private class AlbumDetailAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return localPathList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A missing local file gets a centred placeholder; the cache-success branch in
			// onHandler later loads the real image into the same view.
			if (new File(localPathList.get(position)).exists()) {
				ImageLoader.getInstance().displayImage(transPath2Uri(localPathList.get(position)), viewList.get(position));
			} else {
				viewList.get(position).setScaleType(ImageView.ScaleType.FIT_CENTER);
				viewList.get(position).setImageResource(R.drawable.ic_album_default);
			}
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	private String transPath2Uri(String path) {
		Uri uri = null;
		try {
			uri = Uri.fromFile(new File(path));
		} catch (Exception e) {
			return "";
		}
		return uri.toString();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left_btn) {
			finish();
		} else if (id == R.id.right_btn) {
			mUri = localPathList.get(mPosition);
			Uri imagrUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(mUri));
			Intent imageIntent = new Intent();
			imageIntent.setAction(Intent.ACTION_SEND);
			imageIntent.putExtra(Intent.EXTRA_STREAM, imagrUri);
			imageIntent.setType("image/*");
			startActivity(Intent.createChooser(imageIntent, getResources().getString(R.string.success)));
		} else if (id == R.id.right_btn_extend) {
			manulDownLoadFile(mPosition, downLoadPath);
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Native notifications are re-posted unchanged, so onHandler runs them on the handler's
		// thread.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		// 连接关闭
		case 161:
			int flag = arg1;
			// Events for other channels are ignored.
			if (indexOfChannel == flag) {
				if (arg2 == 0x06
						|| arg2 == 0x07
						|| arg2 == 0x1a
						|| arg2 == 0x32
				) {
					if (arg2 == 0x32) {
						// The array is indexed at arg2 - 0x10. For 0x32 that is index 34, so the
						// array needs at least 35 entries.
						ToastUtil.show(JVImageDetailActivity.this,
								getResources().getStringArray(R.array.array_oct_error_title)[arg2 - 0x10]);
					} else {
						ToastUtil.show(this, R.string.abnormal_closed);
					}
					// The error code goes back to the calling activity with RESULT_OK before this
					// screen closes.
					Intent intent = new Intent();
					intent.putExtra("errorCode", arg2);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
			break;
		// Cache timeout: cancels the transfer, deletes the partial file and clears its path so a
		// later cleanup will not touch it again.
		case LOAD_CACHE_IMAGE_TIMEOUT:
			OctUtil.octCancelDownloadFile(indexOfChannel);
			deleteNotFinishFile(cacheDownloadingFileFullPath);
			cacheDownloadingFileFullPath = "";
			ToastUtil.show(JVImageDetailActivity.this, R.string.video_load_failed);
			dismissDialog();
			break;
		case DOWNLOAD_IMAGE_TIMEOUT:
			// The flag decides whether the timed-out transfer was manual, with a toast and the
			// manual file removed, or a cache download, with only the cache file removed.
			OctUtil.octCancelDownloadFile(indexOfChannel);
			if (needTipDownFailed) {
				needTipDownFailed = false;
				OctUtil.octCancelDownloadFile(indexOfChannel);
				ToastUtil.show(JVImageDetailActivity.this,R.string.snap_download_failed);
				// 删除没有完成的文件
				deleteNotFinishFile(manulDownloadingFileFullPath);
				manulDownloadingFileFullPath = "";
			} else {
				// 缓存失败
				deleteNotFinishFile(cacheDownloadingFileFullPath);
				cacheDownloadingFileFullPath = "";
			}
			dismissDialog();
			break;
		// 下载失败 (0xE7)
		case 231:
			MyLog.e(TAG, "snap_file_data_list_download-failed=0xE7：arg2=" + arg2);
			// Only arg2 48 is acted on; other values are only logged.
			if (arg2 == 48) {
				OctUtil.octCancelDownloadFile(indexOfChannel);
				if (needTipDownFailed) {
					needTipDownFailed = false;
					OctUtil.octCancelDownloadFile(indexOfChannel);
					ToastUtil.show(JVImageDetailActivity.this, R.string.snap_download_failed);
					// 删除没有完成的文件
					deleteNotFinishFile(manulDownloadingFileFullPath);
					manulDownloadingFileFullPath = "";
				} else {
					deleteNotFinishFile(cacheDownloadingFileFullPath);
					cacheDownloadingFileFullPath = "";
				}
				dismissDialog();
			}
			break;
		// 文件下载回调
		case 166:
			switch (arg2) {
			// 下载进度
			case 0x21:
				try {
					// obj's string form is parsed as JSON with integer fields file_size and pos;
					// if parsing fails, the previous counter values stay.
					JSONObject download = JSONObject.parseObject(obj.toString());
					downFileSize = download.getInteger("file_size");
					downPos = download.getInteger("pos");
					MyLog.e(TAG, "snap_file_data_list_download-process-res="
							+ obj.toString());

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// timeout code 超时
			case 0x22:
				MyLog.e(TAG, "snap_file_data_list_download-timeout");
				// With file_size 2048 and a last pos of 2048 the file counts as complete; with pos
				// 1024, or with no progress at all (0 against -1), the same message is re-posted
				// with arg2 0x23 to run the failure branch.
				if (downFileSize == downPos) {
					// 下载成功。
					handler.removeMessages(LOAD_CACHE_IMAGE_TIMEOUT);
					handler.removeMessages(DOWNLOAD_IMAGE_TIMEOUT);
					if (needTipDownFailed) {
						// 手动下载完成后。
						needTipDownFailed = false;
						topBarLayout.setRightExtendButtonRes(R.drawable.ic_snap_downloaded);
						ToastUtil.show(JVImageDetailActivity.this, R.string.snap_download_success);
					} else {
						// 缓存自动下载成功后。
						ImageLoader.getInstance().displayImage(transPath2Uri(localPathList.get(mPosition)),viewList.get(mPosition));
						// Reloads the current page from its local path and refreshes the adapter
						// so the downloaded image replaces the placeholder.
						mPager.setCurrentItem(mPosition);// 立即将显示的imageView 设置为下载的图片
						mAdapter.notifyDataSetChanged();

					}
					dismissDialog();
				} else {
					// 下载文件大小不一致，说明文件不完整
					 handler.sendMessage(handler.obtainMessage(166, arg1, 0x23, obj));
				}

				break;
			// 下载失败
			case 0x23:
				// Both timeouts are removed so a later timeout message cannot act on a download
				// that has already ended.
				OctUtil.octCancelDownloadFile(indexOfChannel);
				// 清除之前下载的标志
				handler.removeMessages(LOAD_CACHE_IMAGE_TIMEOUT);
				handler.removeMessages(DOWNLOAD_IMAGE_TIMEOUT);
				if (needTipDownFailed) {
					// 手动下载失败后。
					needTipDownFailed = false;
					ToastUtil.show(this, R.string.snap_download_failed);
					// 删除没有完成的文件
					deleteNotFinishFile(manulDownloadingFileFullPath);
					manulDownloadingFileFullPath = "";
				} else {
					// 缓存失败后。
					deleteNotFinishFile(cacheDownloadingFileFullPath);
					cacheDownloadingFileFullPath = "";
				}
				dismissDialog();

				MyLog.e(TAG, "snap_file_data_list_download-failed=");
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * An empty path means nothing is pending and is skipped; the argument must not be null,
	 * because equalsIgnoreCase is called on it.
	 */
	public void deleteNotFinishFile(String fullPath) {

		if (!fullPath.equalsIgnoreCase("")) {
			File file = new File(fullPath);
			if (file.exists()) {
				file.delete();
				MyLog.e(TAG, "snap_file_data_list_download-failed,delete file, filePath="
								+ fullPath);
			}
		}
	}

}
