package com.brivivan.miao.im.mediacontraller;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.brivivan.miao.utils.FileUtils;
import com.brivivan.miao.utils.L;

import java.io.File;

/**
 * Records voice messages (AMR) with MediaRecorder and plays them with MediaPlayer, one of each at a
 * time.
 */
public class SoundUtil {

	public interface onPlayVoiceCompletionListener {
		void onCompletion();
	}

	private static final String TAG = "SoundUtil";
	/** getMaxAmplitude() (0-32767) divided by this gives the 0-13 steps of the volume display. */
	private static final double AMPLITUDE_STEP = 2500.0;

	private static SoundUtil instance;

	private MediaRecorder mRecorder;
	private MediaPlayer mPlayer;
	private boolean recordPrepare = false;
	private onPlayVoiceCompletionListener listener;

	public static synchronized SoundUtil getInstance() {
		if (instance == null) {
			instance = new SoundUtil();
		}
		return instance;
	}

	public void setonPlayVoiceCompletionListener(onPlayVoiceCompletionListener listener) {
		this.listener = listener;
	}

	public String getRecordFileName(Context context) {
		File dir = FileUtils.createDirIfNotExist(FileUtils.getFilePath(context, "/LieHuo/Chat/voice/"));
		return new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
	}

	public synchronized void startRecord(Context context, String fileName) {
		recordPrepare = false;
		releaseRecorder();
		try {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(fileName);
			mRecorder.prepare();
			mRecorder.start();
			recordPrepare = true;
		} catch (Exception e) {
			L.e(TAG, "record failed: " + e);
			releaseRecorder();
		}
	}

	public boolean isRecordPrepare() {
		return recordPrepare;
	}

	public synchronized void stopRecord() {
		if (mRecorder != null && recordPrepare) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				L.e(TAG, "stop failed: " + e);
			}
		}
		releaseRecorder();
	}

	public void discardRecording(String fileName) {
		stopRecord();
		recordPrepare = false;
		if (fileName != null) {
			new File(fileName).delete();
		}
	}

	public synchronized double getAmplitude() {
		if (mRecorder != null && recordPrepare) {
			try {
				return mRecorder.getMaxAmplitude() / AMPLITUDE_STEP;
			} catch (RuntimeException e) {
				return 0;
			}
		}
		return 0;
	}

	private void releaseRecorder() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
	}

	public synchronized void playRecorder(Context context, String path) {
		stopPlayRecorder();
		if (path == null) return;
		try {
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(path);
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlayRecorder();
					if (listener != null) {
						listener.onCompletion();
					}
				}
			});
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			L.e(TAG, "play failed: " + e);
			stopPlayRecorder();
			if (listener != null) {
				listener.onCompletion();
			}
		}
	}

	public synchronized void stopPlayRecorder() {
		if (mPlayer != null) {
			try {
				mPlayer.stop();
			} catch (IllegalStateException e) {
			}
			mPlayer.release();
			mPlayer = null;
		}
	}
}
