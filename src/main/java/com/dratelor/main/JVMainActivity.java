/*
 * Shows the signed-in account's devices and reacts to row events and pushed alarms that arrive
 * over EventBus. initUi builds the views, registers on the bus and loads the list; each list load
 * fills the adapter and then asks the server for every device's online state. onResume refreshes
 * the account profile behind the welcome line. Delete and edit go to the server first and change
 * the local Device objects only on success, each behind a progress dialog. The menu panel leads to
 * the settings, the user centre and sign-out, and back closes it before leaving the screen.
 */
package com.dratelor.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jovetech.CloudSee.customer.R;
import com.dratelor.acct.UDevDevConfig;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.bean.MsgEvent;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.utils.WifiUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.AccountUtils;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.UserUtil;
import com.dratelor.modularization.PlayBridgeUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;
import com.dratelor.set.JVSetActivity;
import com.dratelor.usercenter.JVUserCenterActivity;
import com.dratelor.welcome.JVWelcomeActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: the signed-in account's devices (DeviceListAdapter), and a menu to the user
 * centre, the settings and the sign-out. The rows ask for play, edit and delete through DeviceEvent.
 */
public class JVMainActivity extends BaseActivity {

	/** Asks the account server for every profile field. */
	private static final int PROPERTY_ALL = 0xFF;

	/**
	 * The menu panel; its visibility alone tells whether the menu is open.
	 */
	private View mMenu;
	private TextView mAccount;
	private DeviceListAdapter mAdapter;

	@Override
	protected int getTitleLayout() {
		return -1;
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_main);
		mMenu = findViewById(R.id.main_menu);
		mAccount = (TextView) findViewById(R.id.main_account);
		findViewById(R.id.main_menu_btn).setOnClickListener(this);
		findViewById(R.id.menu_set).setOnClickListener(this);
		findViewById(R.id.menu_usercenter).setOnClickListener(this);
		findViewById(R.id.menu_logout).setOnClickListener(this);
		RecyclerView list = (RecyclerView) findViewById(R.id.main_device_list);
		list.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new DeviceListAdapter(this, false);
		list.setAdapter(mAdapter);
		// Registered before the first load and paired with the unregister in freeMe; EventBus
		// keeps each registered subscriber until it is unregistered.
		EventBus.getDefault().register(this);
		loadDeviceList();
	}

	@Override
	protected void freeMe() {
		EventBus.getDefault().unregister(this);
	}

	/** The account's devices from the server; a camera whose hotspot the phone is on is an AP device. */
	private void loadDeviceList() {
		JacJni.getInstance().getDeviceList(false, 0, new ResponseListener() {
			@Override
			public void onSuccess(String data, boolean isFormatJson) {
				List<Device> devices = DeviceUtil.setDeviceListJson(data);
				String wifi = WifiUtil.getCurrentWifiSSID(JVMainActivity.this);
				// The guids are collected in list order and sent together to loadOnlineState after
				// the list is drawn.
				String[] guids = new String[devices.size()];
				for (int i = 0; i < guids.length; i++) {
					guids[i] = devices.get(i).getGuid();
					// A device counts as the AP device when the phone's current Wi-Fi name equals
					// "IPC-T-" plus its guid, case ignored: for guid A123 the phone must be on
					// IPC-T-A123 or IPC-T-a123.
					devices.get(i).setApDevice(wifi.equalsIgnoreCase("IPC-T-" + guids[i]));
				}
				// The list shows at once with the parsed devices' online flags; loadOnlineState
				// corrects them later and redraws.
				mAdapter.setDeviceList(devices);
				mAdapter.notifyDataSetChanged();
				loadOnlineState(guids);
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				// On failure the adapter switches to its error state and redraws, and the server's
				// message is toasted.
				mAdapter.setDeviceListError();
				mAdapter.notifyDataSetChanged();
				ToastUtil.show(JVMainActivity.this, errorMsg);
			}
		});
	}

	private void loadOnlineState(String[] guids) {
		JacJni.getInstance().getDeviceState(guids, new ResponseListener() {
			@Override
			public void onSuccess(String data, boolean isFormatJson) {
				JSONArray states = JSON.parseArray(data);
				// The null check skips the loop when the reply parses to no array.
				for (int i = 0; states != null && i < states.size(); i++) {
					// Each entry's szGuid is looked up in DeviceUtil's list; entries with no
					// matching device are skipped.
					Device device = DeviceUtil.getDeviceByFullNo(states.getJSONObject(i).getString("szGuid"));
					if (device != null) {
						// nOnline 1 means online; any other value marks the device offline.
						device.setOnline(states.getJSONObject(i).getIntValue("nOnline") == 1);
					}
				}
				// One full redraw after all flags are set, whether or not any changed.
				mAdapter.notifyDataSetChanged();
			}

			// A failed state request is ignored, so every device keeps its previous online flag.
			@Override
			public void onError(int errorCode, String errorMsg) {
			}
		});
	}

	/** 0 reload, 1 delete, 3 edit, 4 play, 5 redraw; the index is the device's in DeviceUtil's list. */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDeviceEvent(DeviceEvent event) {
		// Tags not handled below, such as 2, fall to default and do nothing.
		switch (event.getEventTag()) {
			case 0:
				loadDeviceList();
				break;
			case 1:
				deleteDevice(event.getDeviceNo());
				break;
			case 3:
				// showEditDialog returns at once when the guid matches no device.
				showEditDialog(DeviceUtil.getDeviceByFullNo(event.getDeviceNo()));
				break;
			case 4:
				// Opens channel 0 without connecting every channel; a device index of -99 makes
				// jumpNewPlay pick the AP device.
				PlayBridgeUtil.jumpNewPlay(this, event.getDeviceIndex(), 0, false);
				break;
			case 5:
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
		}
	}

	/** An alarm pushed in marks its device's alarm icon. */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMsgEvent(MsgEvent event) {
		if (event.getEventTag() == 0) {
			// The pushed content is JSON whose dguid names the device; only a row at a
			// non-negative position, as updateMsgIcon returns, is redrawn.
			int position = mAdapter.updateMsgIcon(JSON.parseObject(event.getContent()).getString("dguid"), true);
			if (position >= 0) {
				mAdapter.notifyItemChanged(position);
			}
		}
	}

	private void deleteDevice(final String guid) {
		// The blocking progress dialog is dismissed in both callbacks, so each path must keep its
		// dismissDialog.
		createDialog("", false);
		JacJni.getInstance().delDevice(guid, new ResponseListener() {
			@Override
			public void onSuccess(String data, boolean isFormatJson) {
				dismissDialog();
				// The local device is removed only after the server confirms; when the lookup
				// finds nothing, remove(null) leaves the list as it was.
				DeviceUtil.getDeviceList().remove(DeviceUtil.getDeviceByFullNo(guid));
				mAdapter.setDeviceList(DeviceUtil.getDeviceList());
				mAdapter.notifyDataSetChanged();
				ToastUtil.show(JVMainActivity.this, R.string.common_delete_success);
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				dismissDialog();
				ToastUtil.show(JVMainActivity.this, errorMsg);
			}
		});
	}

	private void showEditDialog(final Device device) {
		if (device == null) {
			return;
		}
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_device, null);
		final EditText nickname = (EditText) view.findViewById(R.id.et_nickname);
		final EditText user = (EditText) view.findViewById(R.id.et_user);
		final EditText pwd = (EditText) view.findViewById(R.id.et_pwd);
		nickname.setText(device.getNickname());
		user.setText(device.getUser());
		pwd.setText(device.getPwd());
		new CustomDialog.Builder(this).setTitle(R.string.edit).setContentView(view)
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						UDevDevConfig config = new UDevDevConfig();
						// Only the nickname is trimmed; the user and password are sent exactly as
						// typed, spaces included.
						config.szDnick = nickname.getText().toString().trim();
						config.szUser = user.getText().toString();
						config.szPwd = pwd.getText().toString();
						editDevice(device, config);
					}
				}).create().show();
	}

	private void editDevice(final Device device, final UDevDevConfig config) {
		createDialog("", false);
		JacJni.getInstance().editDevice(device.getGuid(), config, new ResponseListener() {
			@Override
			public void onSuccess(String data, boolean isFormatJson) {
				dismissDialog();
				// The Device object changes only once the server accepts, so a failed edit leaves
				// the row as it was.
				device.setNickname(config.szDnick);
				device.setUser(config.szUser);
				device.setPwd(config.szPwd);
				mAdapter.notifyDataSetChanged();
				ToastUtil.show(JVMainActivity.this, R.string.common_save_success);
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				dismissDialog();
				ToastUtil.show(JVMainActivity.this, errorMsg);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so profile changes made on other screens show when this one comes
		// back.
		JacJni.getInstance().getProperty(PROPERTY_ALL, "getProperty", new ResponseListener() {
			@Override
			public void onSuccess(String data, boolean isFormatJson) {
				JSONObject property = JSON.parseObject(data);
				AccountUtils account = AccountUtils.getInstance();
				account.setNickname(property.getString("szNickname"));
				account.setPhone(property.getString("szPhone"));
				account.setMail(property.getString("szMail"));
				// szUserId from the profile reply is stored as the mix user id.
				account.setMixUserId(property.getString("szUserId"));
				// The welcome line is formatted with the nickname just stored.
				mAccount.setText(getString(R.string.main_welcome, account.getNickname()));
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				ToastUtil.show(JVMainActivity.this, errorMsg);
			}
		});
	}

	public boolean isMenuClose() {
		// Any visibility other than VISIBLE, GONE or INVISIBLE, counts as closed.
		return mMenu.getVisibility() != View.VISIBLE;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.main_menu_btn) {
			// The menu button toggles the panel; each menu entry below closes it before acting.
			mMenu.setVisibility(isMenuClose() ? View.VISIBLE : View.GONE);
		} else if (id == R.id.menu_set) {
			mMenu.setVisibility(View.GONE);
			startActivity(new Intent(this, JVSetActivity.class));
		} else if (id == R.id.menu_usercenter) {
			mMenu.setVisibility(View.GONE);
			startActivity(new Intent(this, JVUserCenterActivity.class));
		} else if (id == R.id.menu_logout) {
			mMenu.setVisibility(View.GONE);
			logout();
		}
	}

	/** Signs out; the next start then shows the sign-in form instead of signing this user in. */
	private void logout() {
		createDialog("", false);
		JacJni.getInstance().doLogout(new ResponseListener() {
			@Override
			public void onSuccess(String data, boolean isFormatJson) {
				dismissDialog();
				// The stored user is cleared only once the server confirms the sign-out; on
				// failure both it and this screen stay.
				UserUtil.removeUser();
				startActivity(new Intent(JVMainActivity.this, JVWelcomeActivity.class));
				finish();
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				dismissDialog();
				ToastUtil.show(JVMainActivity.this, errorMsg);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open menu; only with the menu closed does it leave the screen.
		if (isMenuClose()) {
			super.onBackPressed();
		} else {
			mMenu.setVisibility(View.GONE);
		}
	}
}
