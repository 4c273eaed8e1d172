package com.dratelor.play2.devsettings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jovetech.CloudSee.play2.R;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.play2.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Base of the device-settings screens: the connection window they work on, the screen width, and
 * a RelativeLayout root (mBaseLayoutView) that overlays can be added to. Camera callbacks go
 * through handler to onHandler.
 */
public abstract class DevSettingsBaseActivity extends BaseActivity implements View.OnClickListener {

    /** The connection (window) index the screen sends its requests on. */
    protected int mIndex;
    protected int mScreenWidth;
    protected View mBaseLayoutView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        super.onCreate(savedInstanceState);
    }

    /** The save text at the right of the top bar works as its right button, which the screens handle. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        final View rightButton = findViewById(R.id.right_btn);
        View rightText = findViewById(R.id.right_textview_extend);
        if (rightButton != null && rightText != null) {
            rightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightButton.performClick();
                }
            });
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        View root = content.getChildAt(0);
        content.removeView(root);
        mBaseLayoutView = new RelativeLayout(this);
        ((RelativeLayout) mBaseLayoutView).addView(root, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(mBaseLayoutView);
    }

    /** A row of a settings list: item type 1 a switch, 2 a value with an arrow. */
    protected static DevConfig row(String title, int itemType) {
        DevConfig config = new DevConfig();
        config.setTitlePara(title);
        config.setItemType(itemType);
        config.setEnable(true);
        return config;
    }

    /** Shows rows as the screen's settings list under a top bar titled title. */
    protected DevSettingsAdapter showList(String title, ArrayList<DevConfig> rows,
                                          AdapterView.OnItemClickListener listener) {
        setContentView(R.layout.activity_devsettings_main);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, title, this);
        ListView list = (ListView) findViewById(R.id.devsettings_main_listview);
        DevSettingsAdapter adapter = new DevSettingsAdapter(this, rows);
        list.setAdapter(adapter);
        list.setOnItemClickListener(listener);
        return adapter;
    }

    public interface OnValueListener {
        void onValue(String value);
    }

    /** Asks for a new value of a setting, starting from value; save hands it to listener. */
    protected void showEditDialog(String title, String value, int inputType, final OnValueListener listener) {
        final EditText edit = (EditText) getLayoutInflater().inflate(R.layout.dialog_modify_channel, null);
        edit.setInputType(inputType);
        edit.setText(value);
        new CustomDialog.Builder(this).setTitle(title).setContentView(edit)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onValue(edit.getText().toString().trim());
                    }
                }).create().show();
    }

    /**
     * The camera's answer (callback 225) to a settings request, with the waiting dialog closed;
     * null for another callback, or for a refusal (errorcode not 0), which is told.
     */
    protected JSONObject settingsReply(int what, Object obj) throws JSONException {
        if (what != 225) {
            return null;
        }
        JSONObject reply = new JSONObject(obj.toString());
        dismissDialog();
        if (reply.getJSONObject("error").getInt("errorcode") != 0) {
            ToastUtil.show(this, R.string.fail);
            return null;
        }
        return reply;
    }

    /** The back button closes the screen. */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }
}
