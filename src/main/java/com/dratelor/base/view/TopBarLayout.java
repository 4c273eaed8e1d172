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
	private TextView mRightBtn;
	private TextView mRightText;
	private View mContent;
	private View mPulldownIcon;
	private TextView mTitle2;
	private ImageButton mRightExtendBtn;

	public TopBarLayout(Context context) {
		this(context, null);
	}

	public TopBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.topbar_content, this, true);
		mLeftBtn = (TextView) findViewById(R.id.left_btn);
		mTitle = (TextView) findViewById(R.id.title);
		mRightBtn = (TextView) findViewById(R.id.right_btn);
		mRightText = (TextView) findViewById(R.id.right_textview_extend);
		mContent = findViewById(R.id.content_lyt);
		mPulldownIcon = findViewById(R.id.pulldown_icon);
		mTitle2 = (TextView) findViewById(R.id.title2);
		mRightExtendBtn = (ImageButton) findViewById(R.id.right_btn_extend);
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
		mContent.setOnClickListener(listener);
		mRightExtendBtn.setOnClickListener(listener);
	}

	public void setLeftButtonRes(int res) {
		mLeftBtn.setVisibility(res == -1 ? View.INVISIBLE : View.VISIBLE);
		if (res != -1) {
			mLeftBtn.setBackgroundResource(res);
		}
	}

	/** The right button shows an icon; -1 hides it. */
	public void setRightButtonRes(int res) {
		mRightBtn.setVisibility(res == -1 ? View.GONE : View.VISIBLE);
		if (res != -1) {
			mRightBtn.setText(null);
			mRightBtn.setBackgroundResource(res);
		}
	}

	/** The right button shows a text; -1 hides it. */
	public void setRightTextRes(int res) {
		setRightText(res == -1 ? null : getResources().getString(res));
	}

	public void setRightText(String text) {
		mRightBtn.setVisibility(text == null ? View.GONE : View.VISIBLE);
		mRightBtn.setBackground(null);
		mRightBtn.setText(text);
	}

	/** The text left of the right button; -1 hides it. */
	public void setRightExtendButtonText(int res) {
		mRightText.setVisibility(res == -1 ? View.GONE : View.VISIBLE);
		if (res != -1) {
			mRightText.setText(res);
		}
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

	/** The arrow beside the title that says the title opens a chooser. */
	public void showPulldownIcon(int visibility) {
		mPulldownIcon.setVisibility(visibility);
	}

	public void setTopBarBackgroundResource(int res) {
		setBackgroundResource(res);
	}

	/** Shows or hides the second title block. */
	public void showContentRlyt2(boolean show) {
		mTitle2.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** The second title block's two lines. */
	public void setTitle2(String line1, String line2) {
		mTitle2.setVisibility(View.VISIBLE);
		mTitle2.setText(line1 + "\n" + line2);
	}

	public void setLeftTextRes(int res) {
		mLeftBtn.setText(res);
	}

	/** The button left of the right one; -1 hides it. */
	public void setRightExtendButtonRes(int res) {
		mRightExtendBtn.setVisibility(res == -1 ? View.GONE : View.VISIBLE);
		if (res != -1) {
			mRightExtendBtn.setImageResource(res);
		}
	}
}
