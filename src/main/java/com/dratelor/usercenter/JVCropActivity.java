/*
 * Loads the picture from a bitmap extra or a content URI, shows it, and on confirm cuts the
 * largest centred square and scales it down. Any click finishes the screen, and no result is set
 * when there is no picture.
 */
package com.dratelor.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the head image: takes the "bitmap" or the image at "uri", and answers RESULT_OK with the
 * centre square as a 160 x 160 "bitmap".
 */
public class JVCropActivity extends BaseActivity {

	private static final int OUT_SIZE = 160;
	private Bitmap mBitmap;

	@Override
	protected void initSettings() {
		mBitmap = getIntent().getParcelableExtra("bitmap");
		Uri uri = getIntent().getParcelableExtra("uri");
		// The bitmap extra wins, and the URI is read only when no bitmap came. A failed open
		// leaves mBitmap null, and decodeStream returns null for data it cannot decode; onClick
		// checks for that null.
		if (mBitmap == null && uri != null) {
			try (InputStream in = getContentResolver().openInputStream(uri)) {
				mBitmap = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_crop);
		getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, "", this);
		((ImageView) findViewById(R.id.crop_image)).setImageBitmap(mBitmap);
		findViewById(R.id.crop_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.crop_sure && mBitmap != null) {
			// Example: a 400 x 300 image gives side 300 and offsets (50, 0), so columns 50 to 349
			// are kept before scaling to 160 x 160.
			int side = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
			Bitmap square = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - side) / 2,
					(mBitmap.getHeight() - side) / 2, side, side);
			setResult(RESULT_OK, new Intent().putExtra("bitmap",
					Bitmap.createScaledBitmap(square, OUT_SIZE, OUT_SIZE, true)));
		}
		finish();
	}
}
