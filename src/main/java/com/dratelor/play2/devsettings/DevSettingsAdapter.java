/*
 * Backs a ListView with the rows of a DevConfig list, leaving out those marked hidden. The full
 * list lives in mConfigs and the visible rows in mShown. Every notifyDataSetChanged call rebuilds
 * mShown before the base class updates the view, so getCount, getItem and getView all index the
 * filtered list. getView fills one row view per call from that row's DevConfig fields.
 */
package com.dratelor.play2.devsettings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jovetech.CloudSee.play2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a settings list that are not hidden, in their order.
 */
public class DevSettingsAdapter extends BaseAdapter {
    private final Context mContext;
    private ArrayList<DevConfig> mConfigs;
    /**
     * Final and rebuilt in place by filter, so the list handed out by getDevList reflects later
     * refilters.
     */
    private final List<DevConfig> mShown = new ArrayList<>();
    private boolean mShowBottomLine;

    public DevSettingsAdapter(Context context, ArrayList<DevConfig> configs) {
        mContext = context;
        mConfigs = configs;
        // Filters up front so getCount is right before the first notify.
        filter();
    }

    private void filter() {
        mShown.clear();
        // A null mConfigs throws here; hide is read only when filtering, so changing it later
        // needs a notifyDataSetChanged call.
        for (DevConfig config : mConfigs) {
            if (!config.isHide()) {
                mShown.add(config);
            }
        }
    }

    /** The rows shown, indexed by list position. */
    public List getDevList() {
        return mShown;
    }

    /** Draws a line under every row, not only under those that ask for one. */
    public void showBottomLine(boolean show) {
        mShowBottomLine = show;
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new source list and refilters, after which the old list is no longer read.
     */
    public void notifyDataSetChanged(ArrayList<DevConfig> configs) {
        mConfigs = configs;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        filter();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mShown.size();
    }

    @Override
    public DevConfig getItem(int position) {
        return mShown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position within the visible list, so a row's id changes when rows before it are
        // hidden or shown.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps the previous row's state, so every part of the row below is set on
        // each call, including resets.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_devsettings, parent, false);
        }
        DevConfig config = getItem(position);
        ImageView left = (ImageView) convertView.findViewById(R.id.devset_item_left_img);
        // With GONE, a reused view's old image stays hidden when the new row has no icon.
        left.setVisibility(config.getLeftImgResID() > 0 ? View.VISIBLE : View.GONE);
        if (config.getLeftImgResID() > 0) {
            left.setImageResource(config.getLeftImgResID());
        }
        ((TextView) convertView.findViewById(R.id.devset_item_title)).setText(config.getTitlePara());
        TextView value = (TextView) convertView.findViewById(R.id.devset_item_value);
        ImageView right = (ImageView) convertView.findViewById(R.id.devset_item_right_img);
        // Reset to visible first, because a recycled view may have had its arrow hidden by a -1
        // row.
        right.setVisibility(View.VISIBLE);
        if (config.getItemType() == 1) {
            // Switch rows show no value text, even when rightValue is set.
            value.setText("");
            if (config.getRightCheck() != null) {
                right.setImageDrawable(config.getRightCheck());
                right.setSelected(config.isSwitchOn());
            } else {
                right.setImageResource(config.isSwitchOn() ? R.drawable.ic_set_btn_on : R.drawable.ic_set_btn_off);
            }
        } else {
            value.setText(config.getRightValue());
            if (config.getRightImg() == -1) {
                right.setVisibility(View.GONE);
            } else {
                right.setImageResource(R.drawable.ic_error_right_arrow);
            }
        }
        // For example, mShowBottomLine false with showBottomGrayLine true still draws the line,
        // while both false hides it.
        convertView.findViewById(R.id.devset_item_bottom_line).setVisibility(
                mShowBottomLine || config.isShowBottomGrayLine() ? View.VISIBLE : View.GONE);
        // Disabled rows fade to 40% opacity.
        convertView.setAlpha(config.isEnable() ? 1f : 0.4f);
        return convertView;
    }
}
