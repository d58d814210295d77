/*
 * Loads a photo from the file path passed as "uri", decodes it with down-sampling and EXIF
 * rotation, and gives it to a CropImageView where the user moves and scales it. loadBitmap returns
 * null for images under 480 pixels on either side or when decoding fails, and a null result closes
 * the screen at once. The confirm listener asks the view for the crop, saves it, and returns the
 * saved path to the caller with RESULT_OK. The back listener returns RESULT_CANCELED.
 */
package com.brivivan.miao.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivan.miao.R;
import com.brivivan.miao.view.CropImageView;

import java.io.IOException;

/**
 * 图片裁剪界面
 * 
 */
public class CropImageActivity extends BaseActivity {

	private ImageView backButton;
	private TextView nextButton;
	CropImageView cropImageView;
	private Drawable drawable;
	private String uri;
	int lastIndex = -1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cropimage);
		// The "uri" extra is used directly as a file path by both ExifInterface and BitmapFactory
		// below.
		this.uri = getIntent().getStringExtra("uri");
		this.backButton = (ImageView) this.findViewById(R.id.back);
		this.nextButton = (TextView) this.findViewById(R.id.next);
		((TextView) this.findViewById(R.id.title)).setText("移动和缩放");
		this.nextButton.setText("确定");
		this.nextButton.setVisibility(View.VISIBLE);
		cropImageView = (CropImageView) this.findViewById(R.id.cropimage);
		Bitmap bitmap = loadBitmap(uri);
		// Null means the image was too small, and a toast has already been shown, or it could not
		// be decoded.
		if (bitmap == null) {
			finish();
			return;
		}
		drawable = new BitmapDrawable(bitmap);
		cropImageView.setDrawable(drawable);
		nextButton.setOnClickListener(new ConfirmCropListener(this));
		backButton.setOnClickListener(new BackClickListener(this));
	}

	private Bitmap loadBitmap(String picFile) {
		Bitmap tmp = null;
		int rotate = 0;
		ExifInterface exif = null;
		// A failure here only leaves exif null, so the image is shown unrotated.
		try {
			exif = new ExifInterface(picFile);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		// This first pass reads only the dimensions into outWidth and outHeight; no pixels are
		// allocated and tmp stays null.
		opts.inJustDecodeBounds = true;

		try {
			tmp = BitmapFactory.decodeFile(picFile, opts);
		} catch (OutOfMemoryError e) {
			return tmp;
		}

		// A side under 480 rejects the image: 479x2000 fails, while 480x480 passes.
		if (opts.outWidth < 480
				|| opts.outHeight < 480) {
			Toast.makeText(getApplicationContext(), "图片过小不能作为头像哦", 3000).show();
			return null;
		}
		// Both sides must reach 1200 before the size is halved: 3000x2000 decodes at 1500x1000,
		// while 1000x3000 decodes at full size.
		if (opts.outWidth >= 1200.0f
				&& opts.outHeight >= 1200.0f) {
			opts.inSampleSize = 2;
		}
		opts.inJustDecodeBounds = false;
		boolean ifReturn = false;
		int ret = 0;

		// Up to 10 decode attempts are made; each OutOfMemoryError raises inSampleSize by one and
		// requests a GC before the next try. If every attempt fails, tmp is still null and the
		// caller finishes.
		while (!ifReturn && (ret++) < 10) {
			try {
				tmp = BitmapFactory.decodeFile(picFile, opts);
				ifReturn = true;
			} catch (OutOfMemoryError e) {
				opts.inSampleSize++;
				ifReturn = false;
			}

			if (!ifReturn) {
				if (tmp != null) {
					tmp.recycle();
					tmp = null;
				}
				System.gc();
			}
		}

		// Only the three plain rotation tags map to an angle; any other orientation value,
		// including the mirrored ones, leaves rotate at 0.
		if (exif != null) {
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
			switch (ori) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;

			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;

			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;

			default:
				break;
			}
		}

		if (tmp != null) {
			int w = tmp.getWidth(), h = tmp.getHeight();
			if (rotate != 0) {
				Matrix m = new Matrix();
				m.postRotate(rotate);
				ret = 0;
				ifReturn = false;
				// Rotating creates a second bitmap, so the source is recycled only after
				// createBitmap succeeds, and after five failed tries the unrotated bitmap is
				// returned. A 90 or 270 turn swaps the sides, so 1500x1000 becomes 1000x1500.
				while (!ifReturn && (ret++) < 5) {
					try {
						Bitmap rotated = Bitmap.createBitmap(tmp, 0, 0, w, h,
								m, true);
						tmp.recycle();
						ifReturn = true;
						tmp = rotated;

					} catch (OutOfMemoryError e) {
						ifReturn = false;
						System.gc();
					}
				}
			}
		}
		return tmp;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** Crops the visible square, saves it and hands its path back under "backurl". */
	static class ConfirmCropListener implements View.OnClickListener {
		private final CropImageActivity activity;

		ConfirmCropListener(CropImageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Bitmap cropped = activity.cropImageView.crop();
			if (cropped == null) {
				Toast.makeText(activity.getApplicationContext(), "裁剪失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// A null crop and a null saved path give the same failure toast, and the screen stays
			// open in both cases.
			String path = com.brivivan.miao.utils.ViewUtils.saveBitmap(activity, cropped);
			if (path == null) {
				Toast.makeText(activity.getApplicationContext(), "裁剪失败", Toast.LENGTH_SHORT).show();
				return;
			}
			android.content.Intent data = new android.content.Intent();
			data.putExtra("backurl", path);
			activity.setResult(RESULT_OK, data);
			activity.finish();
		}
	}

	/**
	 * Leaves the crop screen with RESULT_CANCELED and no data intent.
	 */
	static class BackClickListener implements View.OnClickListener {
		private final CropImageActivity activity;

		BackClickListener(CropImageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.setResult(RESULT_CANCELED);
			activity.finish();
		}
	}
}
