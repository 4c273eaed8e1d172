/*
 * Inflates a row layout into itself and reads the title and the switch flag from XML attributes.
 * It then shows either a fixed arrow or an on/off image in the right image view, depending on the
 * checked state. mChecked is only a stored flag: setChecked updates it and the image, and nothing
 * here changes it on a tap.
 */
package com.dratelor.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jovetech.CloudSee.customer.R;

/**
 * A settings row: a title (attribute optionTitle), a content text at the right and an arrow, or a
 * switch when optionSwitch is set.
 */
public class OptionItemView extends RelativeLayout {
    private final TextView mContent;
    private final ImageView mRight;
    private final boolean mSwitch;
    private boolean mChecked;

    public OptionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_option_item, this, true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OptionItemView);
        ((TextView) findViewById(R.id.tv_title)).setText(a.getString(R.styleable.OptionItemView_optionTitle));
        mSwitch = a.getBoolean(R.styleable.OptionItemView_optionSwitch, false);
        // The TypedArray is recycled only after both attributes are read, and mSwitch stays fixed
        // for the row's whole life.
        a.recycle();
        mContent = (TextView) findViewById(R.id.tv_content);
        mRight = (ImageView) findViewById(R.id.image_right);
        // Sets the first image, so a switch row starts in the off state.
        setChecked(false);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        // A row without optionSwitch shows the arrow whatever checked is.
        mRight.setImageResource(!mSwitch ? R.drawable.ic_error_right_arrow
                : checked ? R.drawable.ic_set_btn_on : R.drawable.ic_set_btn_off);
    }

    public String getContent() {
        return mContent.getText().toString();
    }

    public void setContent(String content) {
        mContent.setText(content);
    }
}
