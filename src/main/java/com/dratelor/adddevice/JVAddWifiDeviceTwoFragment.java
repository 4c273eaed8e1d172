/*
 * Asks the user which Wi-Fi network and password a device should be given. Each time the fragment
 * resumes, it reads the phone's current network name, looks that name up in the latest scan
 * results, and shows the band or a not-supported notice. The next button packs the stored name and
 * the typed password into a JSON string and posts it on the EventBus as a ComponentEvent. The host
 * must be a JVAddWifiDeviceActivity, because onAttach casts to it and onCreate builds the config
 * manager from it. doClick sends the SSID field read at the last resume, not the text in the SSID
 * box.
 */
package com.dratelor.adddevice;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.BaseFragment;
import com.dratelor.bean.ComponentEvent;
import com.dratelor.commons.AudioUtil;
import com.dratelor.commons.WifiConfigManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class JVAddWifiDeviceTwoFragment extends BaseFragment {
  private JVAddWifiDeviceActivity mActivity;

  @BindView(R.id.tv_noSupport)
  TextView m5GNotSupport;

  @BindView(R.id.et_ssid)
  EditText mEditTextSSID;

  @BindView(R.id.et_ssid_pwd)
  EditText mEditTextWifiPwd;

  @BindView(R.id.tv_ssid_frequency)
  TextView mSSIDFrequency;

  private WifiConfigManager mWifiConfigManager;
  private ScanResult mWifiScanResult;
  /**
   * Holds the network name with quotes stripped, and is empty when Android reports "<unknown
   * ssid>". It stays null until the first onResume runs initWifi.
   */
  private String SSID;

  public static JVAddWifiDeviceTwoFragment newInstance() {
    return new JVAddWifiDeviceTwoFragment();
  }

  public JVAddWifiDeviceTwoFragment() {
    // Required empty public constructor
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Throws ClassCastException if the host is any other activity; later calls to getAudioFilePath
    // and to the system services depend on this type.
    mActivity = (JVAddWifiDeviceActivity) context;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // mActivity is already set here because onAttach runs before onCreate.
    mWifiConfigManager = new WifiConfigManager(mActivity);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_add_wifi_device_two, container, false);

    // Binding must come before initSetting, which attaches a listener to the bound password field.
    ButterKnife.bind(this, view);
    initSetting();
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Plays the prompt sound whose asset path the host activity returns for index 1.
    AudioUtil.getInstance().playSoundOfAsset(mActivity.getAudioFilePath(1));
  }

  @Override
  public void onResume() {
    super.onResume();
    // The network is re-read on every resume, so returning from the system Wi-Fi settings shows
    // the newly joined network.
    initWifi();
  }

  @Override
  public void onHandler(int what, int arg1, int arg2, Object obj) {

  }

  @Override
  public void onNotify(int what, int arg1, int arg2, Object obj) {

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @OnClick({R.id.btn_next})
  public void doClick(View view) {
    if (view.getId() == R.id.btn_next){

      // The event carries type 1 and name "3" for whichever subscriber handles the next step.
      ComponentEvent componentEvent = new ComponentEvent(1);
      componentEvent.setName("3");

      // The payload is a JSON string such as {"ssid":"Home","pwd":"abc"} for network Home and
      // password abc.
      Map json = new HashMap();
      json.put("ssid", SSID);
      json.put("pwd",mEditTextWifiPwd.getText().toString());
      componentEvent.setAttachment(JSON.toJSONString(json));
      EventBus.getDefault().post(componentEvent);
    }
  }

  private void initSetting() {
    mEditTextWifiPwd.setOnFocusChangeListener(mFocusChangeListenerImpl);
  }

  private void initWifi() {
    try{
      // Quotes are stripped here as well, because below API 19 getWIFISSID returns the name still
      // wrapped in quotes.
      SSID = getWIFISSID(mActivity).replace("\"","");
      if (SSID.equalsIgnoreCase("<unknown ssid>")){
        SSID = "";
      }
      mEditTextSSID.setText(SSID);
      WifiManager wifiManager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
      // The result is reset so that a match from an earlier resume is not reused when the network
      // has changed.
      mWifiScanResult = null;
      // The loop does not break, so if several entries share the name, the last one in the list
      // decides the band shown.
      for (ScanResult result : wifiManager.getScanResults()) {
        if (result.SSID.replace("\"", "").equals(SSID)) {
          mWifiScanResult = result;
        }
      }
      mEditTextWifiPwd.requestFocus();
      // With no matching scan entry the band cannot be known, so the notice is shown and the band
      // text is cleared.
      if (mWifiScanResult != null) {
        // getWifiG turns the frequency into a band label, and only the label "5G" shows the
        // notice.
        if (mWifiConfigManager.getWifiG(mWifiScanResult.frequency).equals("5G")){
          m5GNotSupport.setVisibility(View.VISIBLE);
        }else {
          m5GNotSupport.setVisibility(View.INVISIBLE);
        }
        mSSIDFrequency.setText(mWifiConfigManager.getWifiG(mWifiScanResult.frequency));
      } else {
        m5GNotSupport.setVisibility(View.VISIBLE);
        mSSIDFrequency.setText("");
      }
    }catch (Exception e){
      e.printStackTrace();
    }

  }

  public String getWIFISSID(Activity ctx) {
    // On API 27 the name comes from the active network's extra info; on other levels it comes from
    // WifiManager. If there is no active Wi-Fi network, the name returned is empty.
    if (Build.VERSION.SDK_INT == 27) {
      ConnectivityManager connManager = (ConnectivityManager)
              ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo network = connManager.getActiveNetworkInfo();
      if (network != null && network.isConnected()
              && network.getType() == ConnectivityManager.TYPE_WIFI) {
        if (network.getExtraInfo() != null) {
          return network.getExtraInfo().replace("\"", "");
        } else {
          return "";
        }
      } else {
        return "";
      }
    } else {
      WifiManager wifiManager = (WifiManager
              ) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
      WifiInfo info = wifiManager.getConnectionInfo();

      // Below API 19 the name is returned with its quotes; initWifi strips them afterwards.
      if (Build.VERSION.SDK_INT < 19) {
        return info.getSSID();
      } else {
        return info.getSSID().replace("\"", "");
      }
    }
  }

  /**
   * Hides the soft keyboard when the password field loses focus, and does nothing when it gains
   * focus.
   */
  private View.OnFocusChangeListener mFocusChangeListenerImpl = new View.OnFocusChangeListener() {
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      // 强制隐藏键盘
      InputMethodManager imm = (InputMethodManager) mActivity.getApplicationContext()
              .getSystemService(Context.INPUT_METHOD_SERVICE);
      if (!hasFocus) {
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
      }
    }
  };

}
