/*
 * Builds the app's dialogs from one layout with a title, a message, a content frame and two
 * buttons. The Builder only stores texts, a view and listeners. create inflates the layout, fills
 * each part and hides any part left null. It then wires each button to call its listener with the
 * dialog and that button's DialogInterface constant.
 */
package com.dratelor.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jovetech.CloudSee.customer.R;

/**
 * The app's dialog: title, message or content view, and up to two buttons. A button does not
 * close the dialog by itself; its listener decides.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	/** Shows msg as the dialog's message. */
	public void setCustomMessage(String msg) {
		// Works only after create has set the layout; before that the view is not found.
		TextView message = (TextView) findViewById(R.id.dialog_message);
		message.setText(msg);
		message.setVisibility(View.VISIBLE);
	}

	public static class Builder {
		private final Context mContext;
		private String mTitle, mMessage, mPositiveText, mNegativeText;
		private View mContentView;
		private DialogInterface.OnClickListener mPositiveListener, mNegativeListener;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(int res) {
			return setTitle(mContext.getString(res));
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(int res) {
			return setMessage(mContext.getString(res));
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setContentView(View view) {
			mContentView = view;
			return this;
		}

		public Builder setPositiveButton(int res, DialogInterface.OnClickListener listener) {
			return setPositiveButton(mContext.getString(res), listener);
		}

		/**
		 * Calling this again replaces both the text and the listener.
		 */
		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			mPositiveText = text;
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int res, DialogInterface.OnClickListener listener) {
			return setNegativeButton(mContext.getString(res), listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			mNegativeText = text;
			mNegativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(mContext);
			dialog.setContentView(R.layout.dialog_custom);
			setText((TextView) dialog.findViewById(R.id.dialog_title), mTitle);
			setText((TextView) dialog.findViewById(R.id.dialog_message), mMessage);
			// The custom view is added to the content frame, and a message set as well stays shown
			// beside it.
			if (mContentView != null) {
				((FrameLayout) dialog.findViewById(R.id.dialog_content)).addView(mContentView);
			}
			setButton(dialog, (Button) dialog.findViewById(R.id.dialog_positive), mPositiveText,
					mPositiveListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) dialog.findViewById(R.id.dialog_negative), mNegativeText,
					mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void setText(TextView view, String text) {
			view.setText(text);
			// Null hides the view, while an empty string keeps it shown but blank, so a button
			// given no text is hidden.
			view.setVisibility(text == null ? View.GONE : View.VISIBLE);
		}

		private void setButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			setText(button, text);
			// A click with no listener does nothing, and the dialog stays open until a listener
			// dismisses it.
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
