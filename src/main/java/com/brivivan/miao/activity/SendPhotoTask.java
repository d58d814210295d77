package com.brivivan.miao.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.brivivan.miao.utils.ViewUtils;

/**
 * Stores a captured camera frame as a JPEG file off the main thread and hands its path (null when
 * it could not be stored) to the capturing screen's onPhotoSaved: MessageActivity shows it for a
 * caption before sending to the chat partner, GroupCameraActivity passes it on to GroupSendActivity.
 */
public class SendPhotoTask extends AsyncTask<Bitmap, Void, String> {
	private final BaseActivity activity;

	/**
	 * recipients, text and group describe the send the photo is meant for; the screens keep them
	 * themselves and send once the user confirms.
	 */
	public SendPhotoTask(BaseActivity activity, String[] recipients, String text, boolean group) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Bitmap... bitmaps) {
		if (bitmaps == null || bitmaps.length == 0 || bitmaps[0] == null) {
			return null;
		}
		return ViewUtils.saveBitmap(activity, bitmaps[0]);
	}

	@Override
	protected void onPostExecute(String path) {
		if (!activity.isFinishing()) {
			activity.onPhotoSaved(path);
		}
	}
}
