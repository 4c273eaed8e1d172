/*
 * Lets the user view and edit a remote device's wired network settings (DHCP, address, mask,
 * gateway, DNS) as a five-row list. On start it asks the device for its current settings and shows
 * a progress dialog. The reply arrives in onHandler as message 225, is parsed into devinfo_ip, and
 * is copied into devConfigsList, which backs the list adapter. Row taps toggle DHCP or open a
 * dialog that checks IPv4 input before writing it back into devConfigsList. Saving sends the rows
 * to the device, and leaving with unsaved edits asks whether to save first.
 */
package com.dratelor.play2.devsettings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.jovetech.CloudSee.play2.R;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play.tools.PlaySettings;
import com.dratelor.play2.bean.DevInfo_IP;
import com.dratelor.play2.tools.PlayUtil;
import com.dratelor.play2.tools.SetJsonUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class JVDevSettingsIPCIPSettingsActivity extends DevSettingsBaseActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = "JVDevSettingsIPCIPSettingsActivity";
	/**
	 * Handler message that disconnects the video window and closes the screen; saveEdit queues it
	 * two seconds ahead when the edit needs a reconnect.
	 */
	private static final int FINISH_ACTIVITY = 1030;
	protected String streamData;
	protected int connectIndex;
	private String title;
	private String[] mTitle;
	private TopBarLayout topBarLayout;
  private DevSettingsAdapter mAdapter;
	private ListView mListView;
	private ArrayList<DevConfig> devConfigsList;

	/**
	 * Last settings record from the device with errorcode 0; it stays null until then, or after a
	 * failed read, and while null, hasChanged, needDisconnect, saveEdit and dev_set_ip all do
	 * nothing.
	 */
	DevInfo_IP devinfo_ip;
	private String pwd = "";
	private String user = "";
	private int product;
	private String deviceVersion;
	private String softVersion;
	private int cloudVersion;
  private String devFullNo;
  private int devType;
  private int deviceIndex;

	/**
	 * Reads the launch extras, builds one row per title and then sends the read request. mIndex
	 * and connectIndex get the same value, so requests and the later disconnect use the same
	 * window.
	 */
	@Override
	protected void initSettings() {
    title = getIntent().getStringExtra("title");
		mIndex = connectIndex = getIntent().getIntExtra("connectIndex", 0);
		deviceIndex = getIntent().getIntExtra("deviceIndex", 0);
		streamData = getIntent().getStringExtra("streamData");
		devFullNo = getIntent().getStringExtra("devFullNo");
    devType = getIntent().getIntExtra("devType", 0);
		product = getIntent().getIntExtra("product", 0);
		softVersion = getIntent().getStringExtra("softVersion");
		cloudVersion = getIntent().getIntExtra("cloudVersion", 0);
		pwd = getIntent().getStringExtra("pwd");
		user = getIntent().getStringExtra("user");
		// 获取标题
		mTitle = getResources().getStringArray(R.array.array_devset2_ipset);

		// 每个设备信息显示
		devConfigsList = new ArrayList<DevConfig>();
		// The rest of the class reads and writes rows 0 to 4 by fixed index: 0 is DHCP, then
		// address, mask, gateway and DNS. So the title array needs at least five entries.
		for (int i = 0; i < mTitle.length; i++) {
			DevConfig devconfig = new DevConfig();
			// 先存标题
			devconfig.setTitlePara(mTitle[i]);

			// Row 0 is item type 1 (the DHCP toggle) and the others are type 2 (value rows); all
			// start enabled.
			if (i == 0) {
				devconfig.setShowBottomGrayLine(true);
				devconfig.setItemType(1);
			} else {
				devconfig.setShowBottomGrayLine(false);
				devconfig.setItemType(2);
			}
			devconfig.setEnable(true);
			
			devConfigsList.add(devconfig);
		}

		// This progress dialog stays up until the ifconfig_get_inet reply is handled in onHandler.
		createDialog("", true);
		dev_get_ip();
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_devsettings_main);
    topBarLayout = getTopBarView();
    if (topBarLayout != null) {
      topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, title, this);
    }
    // In debug mode the title also shows devType, for example "IP settingsdevType=3".
    if (PlaySettings.getInstance().isDebugMode()) {
			topBarLayout.setTitle(title + "devType=" + devType);
    }
    topBarLayout.setRightText(getResources().getString(R.string.save));

		mListView = (ListView) findViewById(R.id.devsettings_main_listview);

		// 绑定listview所需的adapter对象
		mAdapter = new DevSettingsAdapter(this, devConfigsList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void freeMe() {

	}

	@Override
	protected void saveSettings() {

	}

  /**
   * Reports whether any row differs from the device's values: the DHCP switch exactly, and the
   * four addresses case-insensitively. With nothing fetched yet it answers false, so back closes
   * the screen at once.
   */
  private boolean hasChanged() {
    // 远端IP信息尚未获取到，视为未修改
    if (devinfo_ip == null) {
      return false;
    }
    // 获取远端的IP信息
    boolean isbDHCP = devinfo_ip.getResult().getEth().isbDHCP();
    String addr = devinfo_ip.getResult().getEth().getAddr();
    String mask = devinfo_ip.getResult().getEth().getMask();
    String gateway = devinfo_ip.getResult().getEth().getGateway();
    String dns = devinfo_ip.getResult().getEth().getDns();
    
    if (isbDHCP != devConfigsList.get(0).isSwitchOn()
        || !addr.equalsIgnoreCase(devConfigsList.get(1).getRightValue())
        || !mask.equalsIgnoreCase(devConfigsList.get(2).getRightValue())
        || !gateway.equalsIgnoreCase(devConfigsList.get(3).getRightValue())
        || !dns.equalsIgnoreCase(devConfigsList.get(4).getRightValue())) {
      return true;
    }
    return false;
  }

  // 判断ip信息是否修改，修改了需要断开重连
  private boolean needDisconnect() {
		// Decides whether saving needs a reconnect; if this throws, it still answers false. Each
		// case traced: all four addresses equal and DHCP unchanged gives false; equal addresses
		// with DHCP going from on to off gives false; equal addresses with DHCP going from off to
		// on gives true; any address that differs gives true.
		boolean need = false;
    try {
			if (devinfo_ip != null) {
		     // 获取远端的IP信息
		     boolean isbDHCP = devinfo_ip.getResult().getEth().isbDHCP();
		     String addr = devinfo_ip.getResult().getEth().getAddr();
		     String mask = devinfo_ip.getResult().getEth().getMask();
		     String gateway = devinfo_ip.getResult().getEth().getGateway();
		     String dns = devinfo_ip.getResult().getEth().getDns();

		      if (addr.equalsIgnoreCase(devConfigsList.get(1).getRightValue())
		          && mask.equalsIgnoreCase(devConfigsList.get(2).getRightValue())
		          && gateway.equalsIgnoreCase(devConfigsList.get(3).getRightValue())
		          && dns.equalsIgnoreCase(devConfigsList.get(4).getRightValue())) {
		        if (isbDHCP == devConfigsList.get(0).isSwitchOn()) {
		          // do nothing
		        } else if (isbDHCP && !devConfigsList.get(0).isSwitchOn()) {
		          // 地址不变，dhcp 由 true->false，不需要断开
		        } else {
		          need = true;
		        }
		      } else {
		        need = true;
		      }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return need;
  }

  /**
   * Shared by the back key and the top bar's left button.
   */
  private void backMethod() {
    if (hasChanged()) {
      showExitDialog();
    } else {
      finish();
    }
  }

  /**
   * Both branches send the same request with a progress dialog. Only the reconnect branch also
   * queues FINISH_ACTIVITY, so the screen closes after 2000 ms with errorCode 2 even if no reply
   * has come.
   */
  private void saveEdit() {
    if (devinfo_ip == null) {
      return;
    }
    // 判断ip信息是否修改，修改了需要断开重连
    if (needDisconnect()) {
			if (PlaySettings.getInstance().isDebugMode()) {
				ToastUtil.show(JVDevSettingsIPCIPSettingsActivity.this, "保存-2s后断开视频连接，退出到设备列表");
			}
      createDialog("", false);
      // The dialog opened above is closed by the device's reply.
      dev_set_ip();
			// 保存后，直接返回
			handler.sendEmptyMessageDelayed(FINISH_ACTIVITY, 2000);
    } else {
			if (PlaySettings.getInstance().isDebugMode()) {
				ToastUtil.show(JVDevSettingsIPCIPSettingsActivity.this, "保存不需要断开连接");
			}
			createDialog("", false);
      dev_set_ip();
    }
  }

	/**
	 * Left button goes back; the right button or its extended text view saves.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left_btn) {
      backMethod();
		} else if (id == R.id.right_btn || id == R.id.right_textview_extend) {
      saveEdit();
		}
	}

  @Override
  public void onBackPressed() {
    backMethod();
  }

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		super.onNotify(what, arg1, arg2, obj);
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		super.onHandler(what, arg1, arg2, obj);
		switch (what) {
			// Device replies come here as JSON strings, told apart by their "method" field; a
			// parse error is only printed, and the dialog stays open.
			case 225:
			try {
				JSONObject jsonobject = new JSONObject(obj.toString());
				if (jsonobject.optString("method").equals(
						"ifconfig_get_inet")) {
					devinfo_ip = JSON.parseObject(obj.toString(),
							DevInfo_IP.class);
					dismissDialog();
					// A nonzero errorcode clears the record, so the rows keep their blank titles
					// and a later save does nothing.
					if (devinfo_ip.getError().getErrorcode() == 0) {
						refreshListData();
					} else {
						devinfo_ip = null;
					}
				} else if (jsonobject.optString("method").equals(
						"ifconfig_eth_set")) {
					// For a set reply, "error" is read as a nested JSON object holding the
					// errorcode.
					String error = jsonobject.getString("error");
					JSONObject jsonerror = new JSONObject(error);
					dismissDialog();
					// A successful set closes the screen at once, unless the delayed disconnect is
					// queued: that one closes it with its result.
					if (jsonerror.getInt("errorcode") == 0) {
						MyLog.e(TAG, "ifconfig_set_inet=" + obj.toString());
						ToastUtil.show(JVDevSettingsIPCIPSettingsActivity.this, R.string.success);
						if (!handler.hasMessages(FINISH_ACTIVITY)) finish();
					} else {
						ToastUtil.show(JVDevSettingsIPCIPSettingsActivity.this, R.string.fail);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
				break;
      // Runs two seconds after a reconnecting save. It drops the video connection for this window,
      // then returns RESULT_OK with errorCode 2 to the caller.
      case FINISH_ACTIVITY:
        // 断开当前连接
        PlayUtil.disConnectWindow(mIndex);
        dismissDialog();
        Intent intent = new Intent();
        intent.putExtra("errorCode", 2);
        setResult(RESULT_OK, intent);
        finish();
        break;
			default:
				break;
		}
	}

	/**
	 * Its reply is handled in onHandler under method "ifconfig_get_inet".
	 */
	private void dev_get_ip() {
		// 获取远端ip信息
		PlayUtil.octRemoteConfig(connectIndex, SetJsonUtil.dev_get_ipc_ip(0, user, pwd));
	}

	/**
	 * Builds the eth0 settings from the rows. The four flags the screen does not edit (auto-adapt,
	 * smart online, enable online, IP lock) are copied from the fetched record, so they are sent
	 * back as they were.
	 */
	private void dev_set_ip() {
		try {
			if (devinfo_ip != null) {
				JSONObject json = new JSONObject();
				json.put("name", "eth0");
				json.put("bDHCP", devConfigsList.get(0).isSwitchOn());
				json.put("bAutoAdapt", devinfo_ip.getResult().getEth().isbAutoAdapt());
				json.put("bSmartOnline", devinfo_ip.getResult().getEth().isbSmartOnline());
				json.put("bEnableOnline", devinfo_ip.getResult().getEth().isbEnableOnline());
				json.put("bIPLock", devinfo_ip.getResult().getEth().isbIPLock());
				json.put("addr", devConfigsList.get(1).getRightValue());
				json.put("mask", devConfigsList.get(2).getRightValue());
				json.put("gateway", devConfigsList.get(3).getRightValue());
				json.put("dns", devConfigsList.get(4).getRightValue());
				PlayUtil.octRemoteConfig(connectIndex, SetJsonUtil.dev_set_ipc_ip(0, user, pwd, json));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置dhcp、Ip、子网掩码、网关、dns
	 */
	public void refreshListData() {
		// Copies the fetched values into the rows. With DHCP on, rows 1 to 4 are hidden and row 0
		// loses its bottom line; with DHCP off they show again.
		if (null != devinfo_ip) {
			boolean isbDHCP = devinfo_ip.getResult().getEth().isbDHCP();
			devConfigsList.get(0).setSwitchOn(isbDHCP);
			devConfigsList.get(0).setShowBottomGrayLine(!isbDHCP);
			
			String addr = devinfo_ip.getResult().getEth().getAddr();
			devConfigsList.get(1).setRightValue(addr);
			String mask = devinfo_ip.getResult().getEth().getMask();
			devConfigsList.get(2).setRightValue(mask);
			String gateway = devinfo_ip.getResult().getEth().getGateway();
			devConfigsList.get(3).setRightValue(gateway);
			String dns = devinfo_ip.getResult().getEth().getDns();
			devConfigsList.get(4).setRightValue(dns);
			
			if (isbDHCP) {
				devConfigsList.get(1).setHide(true);
				devConfigsList.get(2).setHide(true);
				devConfigsList.get(3).setHide(true);
				devConfigsList.get(4).setHide(true);
			} else {
				devConfigsList.get(1).setHide(false);
				devConfigsList.get(2).setHide(false);
				devConfigsList.get(3).setHide(false);
				devConfigsList.get(4).setHide(false);
			}
		}
		
		// A new adapter is set instead of a refresh call, so the list is rebuilt from the current
		// rows.
		mAdapter = new DevSettingsAdapter(this, devConfigsList);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 编辑dialog
	 */
	CustomDialog mEditDialog = null;
	CustomDialog mExitDialog = null;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:// dhcp
			// Toggling DHCP only changes the rows on screen; nothing is sent until save. Turning
			// it on hides the four address rows.
			devConfigsList.get(0).setSwitchOn(
					!devConfigsList.get(0).isSwitchOn());
			if (devConfigsList.get(0).isSwitchOn()) {
				devConfigsList.get(1).setHide(true);
				devConfigsList.get(2).setHide(true);
				devConfigsList.get(3).setHide(true);
				devConfigsList.get(4).setHide(true);
				devConfigsList.get(0).setShowBottomGrayLine(false);
			} else {
				devConfigsList.get(1).setHide(false);
				devConfigsList.get(2).setHide(false);
				devConfigsList.get(3).setHide(false);
				devConfigsList.get(4).setHide(false);
				devConfigsList.get(0).setShowBottomGrayLine(true);
			}
			mAdapter = new DevSettingsAdapter(this, devConfigsList);
			mListView.setAdapter(mAdapter);
			break;
		case 1:// Ip
			showEditDialog(1);
			break;
		case 2:// 子网掩码
			showEditDialog(2);
			break;
		case 3:// 网关
			showEditDialog(3);
			break;
		case 4:// dns
			showEditDialog(4);
			break;
		}
	}

	/**
	 * Edits row position (1 to 4) in a dialog that cannot be cancelled by touching outside or
	 * pressing back. Only the buttons close it.
	 */
	private void showEditDialog(final int position) {
		if (null != mEditDialog) {
			mEditDialog = null;
		}
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View wifiInfoView = layoutInflater.inflate(
				R.layout.dialog_modify_channel, null);
		final EditText newNameET = (EditText) wifiInfoView
				.findViewById(R.id.et_channel_nickname);
		// The field starts with the row's current value, which also serves as its hint.
		newNameET.setText(devConfigsList.get(position).getRightValue());
		newNameET.setHint(devConfigsList.get(position).getRightValue());
		mEditDialog = new CustomDialog.Builder(this)
				.setTitle(getResources().getString(R.string.modify)
						+ " "
						+ devConfigsList.get(position).getTitlePara())
				.setContentView(wifiInfoView)
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									// Blank input shows a format toast naming the row and returns
									// without dismissing, so the user can retry.
									if ("".equalsIgnoreCase(newNameET.getText()
											.toString().trim())) {
										ToastUtil.show(
												JVDevSettingsIPCIPSettingsActivity.this,
												getResources()
														.getString(
																R.string.please_enter_normal_format)
														+ devConfigsList.get(
																position)
																.getTitlePara());
										return;
									}
									// Valid input is trimmed, stored in the row and redrawn before
									// the dialog closes; invalid input leaves the dialog open with
									// the same toast.
									if (isIP(newNameET.getText().toString()
											.trim())) {
										devConfigsList
												.get(position)
												.setRightValue(
														newNameET
																.getText()
																.toString().trim());
										mAdapter = new DevSettingsAdapter(
												JVDevSettingsIPCIPSettingsActivity.this,
												devConfigsList);
										mListView.setAdapter(mAdapter);
										dialog.dismiss();
									} else {
										ToastUtil.show(
												JVDevSettingsIPCIPSettingsActivity.this,
												getResources()
														.getString(
																R.string.please_enter_normal_format)
														+ devConfigsList.get(
																position)
																.getTitlePara());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).create();
		mEditDialog.setCanceledOnTouchOutside(false);
		mEditDialog.setCancelable(false);
		if (!mEditDialog.isShowing()) {
			String message = getResources().getString(R.string.delete_dev_x);
			mEditDialog.setCustomMessage(message);
			mEditDialog.show();
		}
	}
	
	/**
	 * 退出dialog
	 */
	private void showExitDialog() {
		if (null != mExitDialog) {
			mExitDialog = null;
		}
		// Asks whether to save unsaved edits. Cancel drops them and closes the screen; confirm
		// goes through saveEdit, the same path as the save button.
		mExitDialog = new CustomDialog.Builder(this)
				.setMessage(R.string.content_change_save)
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								
								JVDevSettingsIPCIPSettingsActivity.this.finish();
							}
						})
				.setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

                saveEdit();
							}
						}).create();
		// Unlike the edit dialog, this one may be dismissed by back or an outside touch, which
		// keeps the screen open with the edits in place.
		mExitDialog.setCanceledOnTouchOutside(true);
		mExitDialog.setCancelable(true);
		if (!mExitDialog.isShowing()) {
			String message = getResources().getString(
					R.string.content_change_save);
			mExitDialog.setCustomMessage(message);
			mExitDialog.show();
		}
	}

	public boolean isIP(String ipStr) {
		if (ipStr.length() >= 7 && ipStr.length() <= 15 && !"".equals(ipStr)) {
			String regex = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\."
					+ "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
					+ "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
					+ "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
			Pattern pattern = Pattern.compile(regex);
			Matcher m = pattern.matcher(ipStr);
			// Because the pattern is anchored with ^ and $, find only succeeds when the whole
			// string matches.
			return m.find();
		} else {
			return false;
		}
	}

}
