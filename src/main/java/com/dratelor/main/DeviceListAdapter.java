/*
 * Feeds a RecyclerView with one header row, one row per Device in mDevList and one footer row.
 * Every device row uses a single large or small card style, read from DeviceUtil. Taps on a card,
 * its edit icon or its delete overlay are turned into DeviceEvent objects posted on the default
 * EventBus: doPlay posts tag 4, doEdit tag 3 and doDelete tag 1, each carrying the mDevList index
 * and guid. AP devices instead lead to the Wi‑Fi setup screen or PlayBridgeUtil. A long press
 * opens a delete overlay PopupWindow that is built once per card style and then reused;
 * mLongClickPosition carries the pressed index to its delete button.
 */
package com.dratelor.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jovetech.CloudSee.customer.R;
import com.dratelor.adddevice.JVAddDeviceActivity;
import com.dratelor.alarm.JVDev2AlarmListActivity;
import com.dratelor.alarm.JVDevAlarmListActivity;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.TextUtil;
import com.dratelor.base.view.GifView;
import com.dratelor.bean.AD;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.FileUtil;
import com.dratelor.commons.NetWorkUtil;
import com.dratelor.commons.RegularUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.modularization.MainApplicationLogic;
import com.dratelor.modularization.PlayBridgeUtil;
import com.dratelor.play.tools.PlaySettings;
import com.dratelor.play2.ap.JVApSetWifiActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context mContext;
	private Resources mResources;
	/**
	 * Header and footer types are 2 and 3, so they never collide with the layout-style values 0
	 * and 1 that getItemViewType returns for device rows.
	 */
	private final static int TYPE_HEADER = 2; // 头部
	/**
	 * Fixed at 1 here. It is the offset between adapter positions and mDevList indexes.
	 */
	private int mHeaderCount = 1;//头部View个数
	private final static int TYPE_FOOTER = 3; // 尾部
	private int mBottomCount = 1;//底部View个数
	private String mVersion;
	/**
	 * Also used directly as the view type of device rows, so it has to be TYPE_ITEM_LARGE or
	 * TYPE_ITEM_SMALL for onCreateViewHolder to build a holder.
	 */
	private int mLayoutStyle;// 0大图，1小图
	private static final int TYPE_ITEM_LARGE = 0;// 大图样式
	private static final int TYPE_ITEM_SMALL = 1;// 小图样式
	private List<Device> mDevList;
	private List<AD> mAdList;
	/**
	 * Refreshed from the "DeviceScene" preference on every getItemCount call and read by
	 * setDevImage.
	 */
	private boolean isOpenSense;
	private Map<String, String> mDeviceSenceMap;

	/**
	 * Set by setDeviceListError; doFooter reads it and clears it once a list is present.
	 */
	private boolean isDeviceListError;
	/**
	 * Fixed at construction. It picks the header layout and decides whether doHeader runs.
	 */
	private boolean isAdShow;

	public DeviceListAdapter(Context context ,boolean isShowAd) {
		this.mContext = context;
		// Resources come from the application object, not from the passed context.
		mResources = MainApplicationLogic.getInstance().getApplication().getResources();
		mDeviceSenceMap = new HashMap<String, String>();
		isAdShow = isShowAd;
	}

	// 设备列表
	public void setDeviceList(List<Device> list) {
		// A null list is ignored, which keeps the previous list and layout style. A non-null list
		// is stored by reference and then ordered and saved through DeviceUtil.
		if (null == list) {
			return;
		}
		// The style is re-read only here, so a style change shows after the next setDeviceList and
		// rebind.
		mLayoutStyle = DeviceUtil.getLayoutStyle();
		//重新设置排序
		mDevList = list;
		//如果保存的顺序列表空的，则设置数据本身的order,并保存到本地
		DeviceUtil.setOrder(mDevList);
		//设置mDevList根据order重新排序
		DeviceUtil.setOrder();
		//设置保存order后的list到本地以及修改json
		DeviceUtil.updateDeviceListJson();
	}

	public void setVersion(String version) {
		mVersion = version;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		RecyclerView.ViewHolder holder = null;
		// viewType is either mLayoutStyle (0 or 1) for device rows or 2 or 3 for the header and
		// footer.
		switch (viewType) {
			case TYPE_ITEM_LARGE:
				View itemLarge = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_large,parent,false);
				holder = new ViewHolderWithLarge(itemLarge);
				break;
			case TYPE_ITEM_SMALL:
				View itemSmall = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_small,parent,false);
				holder = new ViewHolderWithSmall(itemSmall);
				break;
			case TYPE_HEADER:
				// With ads enabled the header uses the ad layout; otherwise it uses an empty
				// header layout. Neither holder binds any fields.
				if (isAdShow) {
					View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_header,parent,false);
					holder = new ViewHolderWidthHeader(headerView);
				}else {
					View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_header_empty,parent,false);
					holder = new ViewHolderWidthEmptyHeader(headerView);
				}
				break;
			case TYPE_FOOTER:
				View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_footer,parent,false);
				holder = new ViewHolderWidthFooter(footerView);
				break;
			default:
				break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The type is recomputed from the position. Device rows are shifted by mHeaderCount, so
		// with one header, adapter position 3 maps to mDevList index 2.
		int viewType = getItemViewType(position);
		switch (viewType) {
			case TYPE_ITEM_LARGE:
				doLarge(holder, position - mHeaderCount);
				break;
			case TYPE_ITEM_SMALL:
				doSmall(holder, position - mHeaderCount);
				break;
			case TYPE_HEADER:
				if (isAdShow) {
					doHeader(holder, position);
				}
				break;
			case TYPE_FOOTER:
				doFooter(holder, position);
				break;
			default:
				break;

		}
	}

	@Override
	public int getItemCount() {
		// 判断是否开启情景模式
		isOpenSense = MySharedPreference.getBoolean("DeviceScene", false);
		DeviceUtil.setBigDataMode();
		return mHeaderCount + getContentItemCount() + mBottomCount;
	}

	@Override
	public int getItemViewType(int position) {
		int contentCount = getContentItemCount();
		// Example with 5 devices: position 0 is the header, positions 1 to 5 are devices, and
		// position 6 (>= 1 + 5) is the footer.
		if (mHeaderCount != 0 && position < mHeaderCount) {
				return TYPE_HEADER;
		} else if (mBottomCount != 0 && position >= (mHeaderCount + contentCount)) {
				return TYPE_FOOTER;
		} else {
				return mLayoutStyle;
		}
	}

	public int getContentItemCount() {
		// A null list counts as zero, so only the header and footer are shown.
		return mDevList == null ? 0 : mDevList.size();
	}

	private void doHeader(RecyclerView.ViewHolder holder, final int position) {
	}
	class ViewHolderWidthHeader extends RecyclerView.ViewHolder {
		public ViewHolderWidthHeader(View itemView) {
			super(itemView);
		}
	}
	class ViewHolderWidthEmptyHeader extends RecyclerView.ViewHolder {
		public ViewHolderWidthEmptyHeader(View itemView) {
			super(itemView);
			ButterKnife.bind(this,itemView);
		}
	}

	/**
	 * position is already the mDevList index. Every listener is replaced on each bind and captures
	 * this device and index, so taps act on the data last bound to the row.
	 */
	private void doLarge(final RecyclerView.ViewHolder holder, final int position) {
		final Device device = mDevList.get(position);
		final ViewHolderWithLarge h = (ViewHolderWithLarge) holder;
		// The guid is used as the label when the nickname is empty.
		String nick = !TextUtils.isEmpty(device.getNickname()) ? device.getNickname() : device.guid;//defalut
		if (PlaySettings.getInstance().isDebugMode()) {
			h.name.setText(nick+"-"+device.getIp()+"-"+device.getDevType()+"-"+device.getSubStreamNum());
		} else {
			h.name.setText(nick);
		}
		h.guid.setText(device.guid);
		// In debug mode the name is written twice. This later format wins, so the row shows
		// nick;type;ip.
		if (PlaySettings.getInstance().isDebugMode()) {
			h.name.setText(nick + ";" + device.getDevType() + ";" + device.getIp());
		}

		// For an AP device, ap_online is appended to the guid and passed to TextUtil with the
		// main2 colour as the term to mark. The one-key Wi‑Fi button replaces the normal function
		// row.
		if (device.isApDevice()) {
			String apOnline = mResources.getString(R.string.ap_online);
			SpannableString guidText = TextUtil.specialMatcherSearchTitle(mResources.getColor(R.color.main2),
					device.guid + mResources.getString(R.string.ap_online), new String[]{apOnline});
			h.guid.setText(guidText);
			h.normalFunctionLayout.setVisibility(View.GONE);
			h.oneKeySet.setVisibility(View.VISIBLE);
		}else {
			h.normalFunctionLayout.setVisibility(View.VISIBLE);
			h.oneKeySet.setVisibility(View.GONE);
		}


		// State is made visible first because holders are reused. An online AP device then hides
		// it, while an offline AP device still shows "offline".
		h.state.setVisibility(View.VISIBLE);
		if (device.isOnline()) {
			if (device.isApDevice()) {
				h.state.setVisibility(View.GONE);
			}else {
				h.state.setText(R.string.online);
				h.state.setEnabled(true);
			}
		} else {
			h.state.setText(R.string.offline);
			h.state.setEnabled(false);
		}
		setDevImage(h.snapshot, device.getGuid());
		// The shade covers the snapshot only while the device is offline.
		if (device.isOnline()) {
			h.snapshot_shade.setVisibility(View.GONE);
		} else {
			h.snapshot_shade.setVisibility(View.VISIBLE);
		}
		if (device.isHasNewMsg()) {
			h.alarm.setImageResource(R.drawable.selector_function_alarm_new_icon);
		} else {
			h.alarm.setImageResource(R.drawable.selector_function_alarm_icon);
		}
		h.card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-AP tap records the card in mClickView, which getCurrentClickView exposes,
				// before posting the play event.
				if (device.isApDevice()) {
					doOneKeySet(position, device.getGuid());
				}else {
					mClickView = v;
					doPlay(position, device.getGuid());
				}

			}
		});

		h.card.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Every branch returns true, so the long press is consumed and no click follows.
				// AP devices get no delete overlay.
				if (device.isApDevice()) {
					return true;
				}
				// mContext must be a JVMainActivity. The overlay is built from the first pressed
				// card and then reused, so it keeps that card's size.
				if (((JVMainActivity)mContext).isMenuClose()) {
					mLongClickPosition = position;
					if (null == mDelShadeLargeWindow) {
						mDelShadeLargeWindow = buildDelShadeWindow(v,true);
					}
					showDelShadeLargeWindow(v);
				}
				return true;
			}
		});

		h.oneKeySet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToApSet(device.getGuid());
			}
		});

		h.edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doEdit(position, device.getGuid());
			}
		});
		h.alarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView imageView = (ImageView) v;
				// The new-message flag and icon are cleared locally before the alarm list opens.
				imageView.setImageResource(R.drawable.selector_function_alarm_icon);
				device.setHasNewMsg(false);


				Intent intent;
				// 开启报警列表
				if (RegularUtil.isOctDev(device.getGuid())) {
					MyLog.e("gotoAlarm-2-JVDev2AlarmListActivity");
					intent = new Intent(v.getContext(), JVDev2AlarmListActivity.class);
				} else {
					MyLog.e("gotoAlarm-1-JVDevAlarmListActivity");
					intent = new Intent(v.getContext(), JVDevAlarmListActivity.class);
				}

				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("guid", device.getGuid());
				intent.putExtra("nickname", device.getNickname());
				v.getContext().startActivity(intent);
			}
		});
	}

	/**
	 * Same flow as doLarge, but status goes into the state text, in parentheses and coloured, and
	 * snapshot enabled state stands in for the shade.
	 */
	private void doSmall(final RecyclerView.ViewHolder holder, final int position) {
		final Device device = mDevList.get(position);
		final ViewHolderWithSmall h = (ViewHolderWithSmall) holder;

		String nick = !TextUtils.isEmpty(device.getNickname()) ? device.getNickname() : device.guid;//defalut
		if (PlaySettings.getInstance().isDebugMode()) {
			h.name.setText(nick+"-"+device.getIp()+"-"+device.getDevType()+"-"+device.getSubStreamNum());
		} else {
			h.name.setText(nick);
		}
		h.guid.setText(device.guid);
		if (PlaySettings.getInstance().isDebugMode()) {
			h.name.setText(nick + ";" + device.getDevType() + ";" + device.getIp());
		}

		// An AP device always shows ap_online with the snapshot enabled, whatever its online flag.
		if (device.isApDevice()) {
			String apOnline = mResources.getString(R.string.ap_online);
			h.state.setText(apOnline);
			h.state.setTextColor(mResources.getColor(R.color.main2));
			h.snapshot.setEnabled(true);
			h.normalFunctionLayout.setVisibility(View.GONE);
			h.oneKeySet.setVisibility(View.VISIBLE);
		}else {
			h.normalFunctionLayout.setVisibility(View.VISIBLE);
			h.oneKeySet.setVisibility(View.GONE);
			if (device.isOnline()) {
				String onlineStr = mResources.getString(R.string.online);
				h.state.setText("(" + onlineStr + ")");
				h.state.setTextColor(mResources.getColor(R.color.main2));
				h.snapshot.setEnabled(true);
			} else {
				String offlineStr = mResources.getString(R.string.offline);
				h.state.setText("(" + offlineStr + ")");
				h.state.setTextColor(mResources.getColor(R.color.tab_text));
				h.snapshot.setEnabled(false);
			}
		}

		setDevImage(h.snapshot, device.getGuid());

		if (device.isHasNewMsg()) {
			h.alarm.setImageResource(R.drawable.selector_function_alarm_new_icon);
		} else {
			h.alarm.setImageResource(R.drawable.selector_function_alarm_icon);
		}
		h.card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (device.isApDevice()) {
					doOneKeySet(position, device.getGuid());
				}else {
					mClickView = v;
					doPlay(position, device.getGuid());
				}
			}
		});
		h.card.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (device.isApDevice()) {
					return true;
				}
				if (((JVMainActivity)mContext).isMenuClose()) {
					mLongClickPosition = position;
					if (null == mDelShadeSmallWindow) {
						mDelShadeSmallWindow = buildDelShadeWindow(v,false);
					}
					showDelShadeSmallWindow(v);
				}
				return true;
			}
		});
		h.oneKeySet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToApSet(device.getGuid());
			}
		});
		h.edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doEdit(position, device.getGuid());
			}
		});
		h.alarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView imageView = (ImageView) v;
				imageView.setImageResource(R.drawable.selector_function_alarm_icon);
				device.setHasNewMsg(false);


				Intent intent;
				// 开启报警列表
				if (RegularUtil.isOctDev(device.getGuid())) {
					MyLog.e("gotoAlarm-2-JVDev2AlarmListActivity");
					intent = new Intent(v.getContext(), JVDev2AlarmListActivity.class);
				} else {
					MyLog.e("gotoAlarm-1-JVDevAlarmListActivity");
					intent = new Intent(v.getContext(), JVDevAlarmListActivity.class);
				}

				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("guid", device.getGuid());
				intent.putExtra("nickname", device.getNickname());
				v.getContext().startActivity(intent);
			}
		});
	}

	/**
	 * The footer card opens JVAddDeviceActivity.
	 */
	private void doFooter(RecyclerView.ViewHolder holder, final  int position) {
		final ViewHolderWidthFooter h = (ViewHolderWidthFooter)holder;

		h.card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(v.getContext(), JVAddDeviceActivity.class);
				v.getContext().startActivity(intent);
			}
		});
		// The error check runs first, but a present list then hides both loading and error and
		// clears the flag, so a loaded list wins. With no list and no error, neither block changes
		// visibility.
		if (isDeviceListError) {
			h.devLoading.setVisibility(View.GONE);
			h.errorLayout.setVisibility(View.VISIBLE);
		}
		if (mDevList != null) {
			isDeviceListError = false;
			h.devLoading.setVisibility(View.GONE);
			h.errorLayout.setVisibility(View.GONE);
			h.card.setVisibility(View.VISIBLE);
		}
	}
	  /**
	   * Footer holder: the add-device card, the loading animation and the error layout.
	   */
	  static class ViewHolderWidthFooter extends RecyclerView.ViewHolder {
			@BindView (R.id.card)
		  LinearLayout card;
		  @BindView(R.id.devLoading)
		  GifView devLoading;
		@BindView(R.id.errorLayout)
		LinearLayout errorLayout;

		public ViewHolderWidthFooter(View itemView) {
			super(itemView);
			ButterKnife.bind(this,itemView);
		}
	}

	static class ViewHolderWithSmall extends RecyclerView.ViewHolder {
		@BindView(R.id.card)
		View card;
		@BindView(R.id.tv_name)
		TextView name;
		@BindView(R.id.tv_guid)
		TextView guid;
		@BindView(R.id.iv_snapshot)
		SimpleDraweeView snapshot;
		@BindView(R.id.tv_state)
		TextView state;
		@BindView(R.id.iv_edit)
		ImageView edit;
		@BindView(R.id.iv_alarm)
		ImageView alarm;
		@BindView(R.id.llyt_func)
		LinearLayout normalFunctionLayout;
		@BindView(R.id.one_key_cfg_wifi_func)
		TextView oneKeySet;

		public ViewHolderWithSmall(View v) {
			super(v);
			ButterKnife.bind(this, v);
		}
	}

	static class ViewHolderWithLarge extends RecyclerView.ViewHolder {
		@BindView(R.id.card)
		View card;
		@BindView(R.id.tv_name)
		TextView name;
		@BindView(R.id.tv_guid)
		TextView guid;
		@BindView(R.id.iv_snapshot)
		SimpleDraweeView snapshot;
		@BindView(R.id.iv_snapshot_shade)
		ImageView snapshot_shade;
		@BindView(R.id.tv_state)
		TextView state;
		@BindView(R.id.iv_edit)
		ImageView edit;
		@BindView(R.id.iv_alarm)
		ImageView alarm;
		@BindView(R.id.llyt_func)
		LinearLayout normalFunctionLayout;
		@BindView(R.id.one_key_cfg_wifi_func)
		TextView oneKeySet;

		public ViewHolderWithLarge(View v) {
			super(v);
			ButterKnife.bind(this, v);
		}
	}

	/**
	 * In scene mode, the newest image that FileUtil finds in AppConsts.SCENE_PATH + guid +
	 * separator is loaded through Fresco. Otherwise the view is given an empty URI so a recycled
	 * row drops its old image.
	 */
	private void setDevImage(SimpleDraweeView snapshot, String guid) {
		if (isOpenSense) {
			//首先看sd上是否已经下载了这个guid对应的情景
			String imagePath = AppConsts.SCENE_PATH + guid + File.separator;
			String scheme = "file://";
			Uri uri;
			String fileSchema = TextUtils.concat(scheme, imagePath).toString();
			// The folder URI is recorded for every device bound in scene mode, even when no image
			// is found.
			mDeviceSenceMap.put(guid, fileSchema);
			String lastModifiedImage = FileUtil.getLastModifiedImagePath(imagePath);
			if (!TextUtils.isEmpty(lastModifiedImage)) { // 缓存路径存在
				uri = Uri.parse(TextUtils.concat(scheme, lastModifiedImage).toString()); // 图片文件路径
				// The image is downsampled toward 640x360 and auto-rotated. Passing the old
				// controller lets Fresco reuse it for this recycled view.
				ImageRequest request = ImageRequestBuilder
						.newBuilderWithSource(uri)
						.setResizeOptions(new ResizeOptions(640, 360))
						.setAutoRotateEnabled(true)
						.build();
				DraweeController controller = Fresco.newDraweeControllerBuilder()
						.setImageRequest(request)
						.setTapToRetryEnabled(true)
						.setOldController(snapshot.getController())
						.build();
				snapshot.setController(controller);
			} else {
				snapshot.setImageURI("");
			}
		} else {
			snapshot.setImageURI("");
		}
	}
	/**
	 * 点击播放
	 */
	private void doPlay(int position, String guid) {
		// On mobile data without Wi‑Fi, and unless the "net_alert_tip" preference is true, the
		// event is posted only after the BaseActivity dialog's positive answer. Otherwise it is
		// posted at once with the same fields.
		if (!MySharedPreference.getBoolean("net_alert_tip", false) && NetWorkUtil.isMobileNet() && !NetWorkUtil.isWifiAvailable()) {
			((BaseActivity) mContext).showMobileNetDialog(new BaseActivity.MobileNetDialogCallback() {
				@Override
				public void onPositive() {
					DeviceEvent event = new DeviceEvent();
					event.setEventTag(4);
					event.setDeviceIndex(position);
					event.setDeviceNo(guid);
					event.setVersion(mVersion);
					EventBus.getDefault().post(event);
				}
			});
		} else {
			DeviceEvent event = new DeviceEvent();
			event.setEventTag(4);
			event.setDeviceIndex(position);
			event.setDeviceNo(guid);
			event.setVersion(mVersion);
			EventBus.getDefault().post(event);
		}
	}

	/**
	 * 点击播放新内核
	 */
	private void doOneKeySet(int position, String guid) {
		// 新播放界面启动
		PlayBridgeUtil.jumpNewPlay(mContext, -99, -99, false);
	}

	/**
	 * Opens JVApSetWifiActivity from the adapter's context with needConnect set to true and
	 * devNumber set to the guid.
	 */
	private void goToApSet(String guid) {
		Intent intent = new Intent();
		intent.setClass(mContext, JVApSetWifiActivity.class);
		intent.putExtra("needConnect", true);
		intent.putExtra("devNumber", guid);
		mContext.startActivity(intent);
	}

	/**
	 * 点击编辑
	 */
	private void doEdit(int position, String guid) {
		// position is the mDevList index, not the adapter position.
		DeviceEvent event = new DeviceEvent();
		event.setEventTag(3);
		event.setDeviceIndex(position);
		event.setDeviceNo(guid);
		event.setVersion(mVersion);
		EventBus.getDefault().post(event);
	}

	/**
	 * 点击删除
	 */
	private void doDelete(int position, Device device) {
		// Like the edit event, but tag 1 and it also carries the nickname.
		DeviceEvent event = new DeviceEvent();
		event.setEventTag(1);
		event.setDeviceIndex(position);
		event.setDeviceNo(device.guid);
		event.setDeviceNickName(device.getNickname());
		event.setVersion(mVersion);
		EventBus.getDefault().post(event);
	}

	/**
	 * Only the first device with a matching guid is updated. The return value is its adapter
	 * position, or -1 for a null list or no match. Example: a match at index 2 returns 1 + 2 = 3.
	 */
	public int updateMsgIcon(String guid, boolean hasNewMag) {
		int pos = -1;
		if (null == mDevList) {
			return pos;
		}
		int length = mDevList.size();
		for (int i = 0; i < length; i++) {
			Device dto = mDevList.get(i);
			if (TextUtils.equals(guid, dto.getGuid())) {
				dto.setHasNewMsg(hasNewMag);//设置是否有新消息
				pos = mHeaderCount + i;
				break;
			}
		}
		MyLog.e("DeviceListAdapter", "updateMsgIcon-index=" + pos);
		return pos;
	}

	/**
	 * Returns the scene folder URI recorded by setDevImage, or "" if the device has not been bound
	 * in scene mode.
	 */
	public String getCacheKeyByGuid(String deviceId) {
		if (mDeviceSenceMap.containsKey(deviceId)) {
			return mDeviceSenceMap.get(deviceId);
		}
		return "";
	}

	/**
	 * The last non-AP card tapped for play.
	 */
	private View mClickView;
	/**
	 * Delete overlays, built lazily once per card style and reused for every row.
	 */
	private PopupWindow mDelShadeSmallWindow;
	private PopupWindow mDelShadeLargeWindow;
	/**
	 * mDevList index of the latest long press, read when the overlay's delete button is tapped.
	 */
	private int mLongClickPosition;

	/**
	 * Only sets the flag; the footer shows the error on its next bind.
	 */
	public void setDeviceListError() {
		isDeviceListError = true;
	}

	public int getHeaderCount() {
		return mHeaderCount;
	}

	public View getCurrentClickView() {
		return mClickView;
	}

	private PopupWindow buildDelShadeWindow(final View v, final boolean isLarge) {
		int layoutId;
		if (isLarge) {
			layoutId = R.layout.popupwindow_del_shade_large;
		} else {
			layoutId = R.layout.popupwindow_del_shade_small;
		}
		// The overlay layout matches the card style. Tapping the shade closes the overlay; tapping
		// iv_del deletes and then closes it.
		View childView = LayoutInflater.from(mContext).inflate(layoutId, null);
		childView.findViewById(R.id.flyt_del_shade).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLarge) {
					closeDelShadeLargeWindow();
				} else {
					closeDelShadeSmallWindow();
				}
			}
		});
		childView.findViewById(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index is read at tap time because one window serves every row, so it always
				// refers to the most recent long press.
				Device device = mDevList.get(mLongClickPosition);//此时mLongClickPosition代表状态
				doDelete(mLongClickPosition, device);
				if (isLarge) {
					closeDelShadeLargeWindow();
				} else {
					closeDelShadeSmallWindow();
				}
			}
		});
		// The window takes the size of the card passed in when it is built.
		final PopupWindow window = new PopupWindow(childView, v.getWidth(), v.getHeight());
		// Focusable, touchable outside and given a background, so a tap outside or a back press
		// dismisses it.
		window.setFocusable(true);
		window.setBackgroundDrawable(new BitmapDrawable(mResources));
		window.setOutsideTouchable(true);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				window.dismiss();
			}
		});
		return window;
	}

	/**
	 * Opens when closed, otherwise closes. The y offset of minus the card height puts the window's
	 * top at the card's top, so it covers the card.
	 */
	private void showDelShadeSmallWindow(View v) {
		boolean shouldShow = null != mDelShadeSmallWindow && !mDelShadeSmallWindow.isShowing();
		if (shouldShow) {
			mDelShadeSmallWindow.showAsDropDown(v, 0, 0 - v.getHeight());
		} else {
			closeDelShadeSmallWindow();
		}
	}

	/**
	 * Dismisses only if built and showing, so calling it at other times does nothing.
	 */
	private void closeDelShadeSmallWindow() {
		if (null != mDelShadeSmallWindow && mDelShadeSmallWindow.isShowing()) {
			mDelShadeSmallWindow.dismiss();
		}
	}

	/**
	 * Same toggle as the small overlay, using the large window.
	 */
	private void showDelShadeLargeWindow(View v) {
		boolean shouldShow = null != mDelShadeLargeWindow && !mDelShadeLargeWindow.isShowing();
		if (shouldShow) {
			mDelShadeLargeWindow.showAsDropDown(v, 0, 0 - v.getHeight());
		} else {
			closeDelShadeLargeWindow();
		}
	}

	private void closeDelShadeLargeWindow() {
		if (null != mDelShadeLargeWindow && mDelShadeLargeWindow.isShowing()) {
			mDelShadeLargeWindow.dismiss();
		}
	}
}
