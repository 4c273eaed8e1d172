package com.dratelor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jovetech.CloudSee.customer.R;

/**
 * The title bar: a left button (id left_btn), the title, a right button (right_btn) and a right
 * text (right_textview_extend). A resource of -1 hides a button.
 */
public class TopBarLayout extends RelativeLayout {

	private TextView mLeftBtn;
	private TextView mTitle;
	private ImageButton mRightBtn;
	private TextView mRightText;

	public TopBarLayout(Context context) {
		this(context, null);
	}

	public TopBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.topbar_content, this, true);
		mLeftBtn = (TextView) findViewById(R.id.left_btn);
		mTitle = (TextView) findViewById(R.id.title);
		mRightBtn = (ImageButton) findViewById(R.id.right_btn);
		mRightText = (TextView) findViewById(R.id.right_textview_extend);
	}

	public void setTopBar(int leftRes, int rightRes, int titleRes, View.OnClickListener listener) {
		setTopBar(leftRes, rightRes, getResources().getString(titleRes), listener);
	}

	public void setTopBar(int leftRes, int rightRes, String title, View.OnClickListener listener) {
		setLeftButtonRes(leftRes);
		setRightButtonRes(rightRes);
		setTitle(title);
		mLeftBtn.setOnClickListener(listener);
		mRightBtn.setOnClickListener(listener);
		mRightText.setOnClickListener(listener);
	}

	public void setLeftButtonRes(int res) {
		mLeftBtn.setVisibility(res == -1 ? View.INVISIBLE : View.VISIBLE);
		if (res != -1) {
			mLeftBtn.setBackgroundResource(res);
		}
	}

	public void setRightButtonRes(int res) {
		mRightBtn.setVisibility(res == -1 ? View.GONE : View.VISIBLE);
		if (res != -1) {
			mRightBtn.setImageResource(res);
		}
	}

	public void setRightTextRes(int res) {
		mRightText.setVisibility(res == -1 ? View.GONE : View.VISIBLE);
		if (res != -1) {
			mRightText.setText(res);
		}
	}

	public void setRightText(String text) {
		mRightText.setVisibility(View.VISIBLE);
		mRightText.setText(text);
	}

	public void setTitle(int res) {
		mTitle.setText(res);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public String getTitle() {
		return mTitle.getText().toString();
	}
}
