/*
 * Plays and records the chat screen's voice messages, switches audio between speaker and earpiece,
 * and uploads recorded voice files before they are sent. Taps on voice items come from the
 * MessageAdapter into onVoiceClick, which calls playRecorder; that sets the audio route and runs
 * SoundUtil playback in an AsyncTask. When playback finishes, onCompletion may chain into the next
 * received, not yet played voice message. Recording runs from startRecord to stopRecord, with a
 * 300 ms amplitude poll on the main Handler and a one-second timer on a single-thread executor.
 * Playback state is shared with MessageActivity through its isPlaying and playingMsgId fields.
 */
package com.brivivan.miao.im.mediacontraller;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.AppApplication;
import com.brivivan.miao.entity.General;
import com.brivivan.miao.entity.MessageEntity;
import com.brivivan.miao.entity.SignEntity;
import com.brivivan.miao.im.cores.IMEventType;
import com.brivivan.miao.im.cores.MessageNotifyCenter;
import com.brivivan.miao.im.db.MsgDBHelper;
import com.brivivan.miao.im.manager.IMMessageSendManager;
import com.brivivan.miao.im.manager.IMRecentSessionManager;
import com.brivivan.miao.im.manager.IMUploadManager;
import com.brivivan.miao.interfaces.UpDownloadListener;
import com.brivivan.miao.manager.PicUploadManager;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.ui.adapter.MessageAdapter;
import com.brivivan.miao.ui.msg.MessageActivity;
import com.brivivan.miao.utils.NetworkUtils;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.StringUtils;
import com.brivivan.miao.utils.T;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class IMMessageMediaContraller implements SoundUtil.onPlayVoiceCompletionListener, MessageAdapter.OnClickVoiceListener, SensorEventListener {
	public boolean isRecording = false;
	public String mRecordFileName;
	public long mStartRecorderTime;
	public long mEndRecorderTime;
	private static final int POLL_INTERVAL = 300;
	/**
	 * Static, so every instance shares one SoundUtil singleton; the constructor assigns it and
	 * registers this object as its completion listener.
	 */
	public static SoundUtil mSoundUtil;
	private Context mContext;
	private AudioManager mAudioManager = null;
	private SensorManager mSensorManager = null;
	private Sensor mSensor = null;
	private PowerManager mPowerManager = null;
	private PowerManager.WakeLock wakeLock;
	private ScheduledExecutorService mExecutor;
	private PlayRecorderAsyncTask mPlayRecorderAsyncTask;
	public MessageEntity msg = null;
	/**
	 * Set when playback ends, so onSensorChanged still reacts to one more proximity reading after
	 * audio has stopped; cleared by the next reading.
	 */
	public boolean isPlayingOver = false;
	/**
	 * Read once from the "callin" preference in initData; when true, playback goes to the earpiece
	 * in call mode instead of the speaker.
	 */
	private boolean isCallinMode = false;
	private ImageView ivVoiceLeft;
	private ImageView ivVoiceRight;
	private TextView recordingCount;
	private LinearLayout voiceModeView;
	private TextView voiceModeTv;
	private FrameLayout callInView;
	private MessageAdapter adapter;
	private Handler mHandler = new Handler();
	/**
	 * Re-posts itself every POLL_INTERVAL ms to refresh the volume images while recording;
	 * stopRecord removes it from mHandler.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = mSoundUtil.getAmplitude();
			updateVolumeDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};
	private Activity activity;
	private final int MESSAGE_TYPE_RECV = 1;
	private final int MESSAGE_TYPE_SEND = 0;
	private int mRcdStartTime = 0, RCD_VOICE_DELAY_TIME = 1000, RCD_VOICE_START_DELAY_TIME = 300;
	private int SHOW_VOICE_MODE_TIME = 2000;
	private int UPLOAD_FAILED_RETRY_PRE_TIME = 5000;
	private int UPLOAD_FAILED_RETRY_COUNT = 6;
	/**
	 * Static and shared by all instances; getSendOrRevType compares each message's sender against
	 * it to tell sent from received messages.
	 */
	private static long ownerId;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public IMMessageMediaContraller(Context context, Activity activity, ImageView ivVoiceLeft, ImageView ivVoiceRight, TextView recordingCount,
			LinearLayout voiceModeView, TextView voiceModeTv, FrameLayout callInView, MessageAdapter adapter) {
		// The adapter must be non-null, since this instance is registered at once as its
		// voice-click listener.
		this.mContext = context;
		this.activity = activity;
		this.ivVoiceLeft = ivVoiceLeft;
		this.ivVoiceRight = ivVoiceRight;
		this.recordingCount = recordingCount;
		this.voiceModeView = voiceModeView;
		this.voiceModeTv = voiceModeTv;
		this.callInView = callInView;
		this.adapter = adapter;
		this.adapter.setOnVoiceClickListener(this);
		initWakeLock();
		initSensor();
		initData();
		mSoundUtil = SoundUtil.getInstance();
		mSoundUtil.setonPlayVoiceCompletionListener(this);
	}

	private void initData() {
		try {
			// A uid that is not a number falls back to 0, so no message counts as sent unless its
			// fromID is also 0.
			ownerId = Long.valueOf(SPUtils.Impl.getUid());
		} catch (NumberFormatException e) {
			ownerId = 0;
		}
		this.isCallinMode = SPUtils.getBoolean("callin", false);
	}

	private void initWakeLock() {
		// 实例化 PowerManager
		mPowerManager = (PowerManager) AppApplication.getInstance().getSystemService(Context.POWER_SERVICE);
		// 实例化 WakeLock
		wakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "voice_wakelock");
	}

	private void initSensor() {
		mAudioManager = (AudioManager) AppApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
		mSensorManager = ((SensorManager) AppApplication.getInstance().getSystemService(Context.SENSOR_SERVICE));
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
	}

	@Override
	public void onCompletion() {
		isPlayingOver = true;
		((MessageActivity) activity).isPlaying = false;
		adapter.notifyDataSetChanged();
		autoPlayNext();
	}

	/**
	 * Auto-play runs only after a received message and only moves to the next row by database id.
	 * That row must also be a received voice message with download status exactly 2. It is then
	 * marked 3 in memory and in column "int_reserved2", so once a message has played it stops
	 * later chains.
	 */
	private void autoPlayNext(){
		if (this.getSendOrRevType(msg) == MESSAGE_TYPE_RECV) {
			int dbId = MsgDBHelper.instance(mContext).getDbIdByMsgId(msg.getMsgID());
			if(dbId > 0){
				MessageEntity msgInfo = MsgDBHelper.instance(mContext).getNextMsgByMsgId(dbId);
				if(msgInfo != null){
					if (this.getSendOrRevType(msgInfo) == MESSAGE_TYPE_RECV && msgInfo.getTextType() == General.ETextType.ETT_YUYIN && msgInfo.getMediaDownloadStatus() == 2) {
						msg = msgInfo;
						msgInfo.setMediaDownloadStatus(3);
						MsgDBHelper.instance(mContext).updateElementByMsgId(msgInfo.getMsgID(), "int_reserved2", 3);
						playRecorder(msgInfo);
					}
				}
			}
		}
	}
	
	@Override
	public void onVoiceClick(final MessageEntity msgNew) {
		if (((MessageActivity) activity).isPlaying) {
			if (((MessageActivity) activity).playingMsgId != null && ((MessageActivity) activity).playingMsgId.equals(msgNew.getMsgID())) {
				stopPlayRecorder();
				return;
			}
			stopPlayRecorder();
		}
		if (msgNew != null) {
			msg = msgNew;
			// A sent message needs only a local voice path. A received one also needs download
			// status 2 or higher, and it is marked 3 in memory and in the database before playing.
			if (this.getSendOrRevType(msgNew) == MESSAGE_TYPE_SEND && msgNew.getVoicePath() != null) {
				playRecorder(msgNew);
			} else if (msgNew.getVoicePath() != null && msgNew.getMediaDownloadStatus() >= 2) {
				msgNew.setMediaDownloadStatus(3);
				MsgDBHelper.instance(mContext).updateElementByMsgId(msgNew.getMsgID(), "int_reserved2", 3);
				adapter.notifyDataSetChanged();
				playRecorder(msgNew);
			}
		}
	}

	/**
	 * Returns MESSAGE_TYPE_SEND (0) when fromID equals ownerId, else MESSAGE_TYPE_RECV (1).
	 */
	private int getSendOrRevType(MessageEntity msg) {
		return msg.getFromID() == Long.valueOf(ownerId).longValue() ? MESSAGE_TYPE_SEND : MESSAGE_TYPE_RECV;
	}

	public void stopPlayRecorder() {
		// The AsyncTask is cancelled only while RUNNING; SoundUtil.stopPlayRecorder is still
		// called so the player itself stops.
		if (mPlayRecorderAsyncTask != null && mPlayRecorderAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			mPlayRecorderAsyncTask.cancel(true);
			mPlayRecorderAsyncTask = null;
		}
		((MessageActivity) activity).playingMsgId = null;
		adapter.notifyDataSetChanged();
		if (mSoundUtil != null) {
			mSoundUtil.stopPlayRecorder();
			((MessageActivity) activity).isPlaying = false;
		}
	}

	private void playRecorder(MessageEntity msgNew) {
		if (mSoundUtil != null && msgNew != null) {
			((MessageActivity) activity).playingMsgId = msgNew.getMsgID();
			// In call mode a notice is shown for SHOW_VOICE_MODE_TIME (2000 ms) and then hidden by
			// a delayed runnable.
			if (isCallinMode) {
				voiceModeView.setVisibility(View.VISIBLE);
				voiceModeTv.setText(R.string.now_use_callin_mode);
				voiceModeView.postDelayed(new Runnable() {
					public void run() {
						voiceModeView.setVisibility(View.GONE);
					}
				}, SHOW_VOICE_MODE_TIME);
			}
			((MessageActivity) activity).isPlaying = true;
			// The audio route is set before the task starts, so playback begins on the chosen
			// output.
			if (isCallinMode) {
				mAudioManager.setMode(AudioManager.MODE_IN_CALL);// 设置为通话模式
				mAudioManager.setSpeakerphoneOn(false);// 设置是否外放
			} else {
				mAudioManager.setMode(AudioManager.MODE_NORMAL);
				mAudioManager.setSpeakerphoneOn(true);
			}
			mPlayRecorderAsyncTask = new PlayRecorderAsyncTask();
			mPlayRecorderAsyncTask.execute(msgNew.getVoicePath());
			adapter.notifyDataSetChanged();
		}
	}

	// 统计声音文件时长（秒）
	public int getRecordVoiceTime() {
		// Integer division drops the remainder; for example 4,900 ms of recording gives 4 seconds.
		return (int) ((mEndRecorderTime - mStartRecorderTime) / 1000);
	}

	public void discardRecording() {
		isRecording = false;
		if (mSoundUtil != null) {
			mSoundUtil.discardRecording(mRecordFileName);
		}
	}

	private VoiceRcdTimeTask mVoiceRcdTimeTask;

	/**
	 * The order matters: the file name comes from SoundUtil before recording starts on it, and
	 * discardRecording later uses the same mRecordFileName.
	 */
	public void startRecord() {
		isRecording = true;
		mStartRecorderTime = System.currentTimeMillis();
		if (mSoundUtil != null) {
			mRecordFileName = mSoundUtil.getRecordFileName(mContext);
			mSoundUtil.startRecord(mContext, mRecordFileName);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
			mVoiceRcdTimeTask = new VoiceRcdTimeTask(mRcdStartTime);
			recordingCount.setText("0:00");
			// A new executor is made only when none exists. stopRecord shuts it down and sets it
			// to null, so the next recording gets a fresh timer. The first tick comes at 300 ms
			// and later ticks every 1000 ms; starting from mRcdStartTime 0, the first label shown
			// is 0:01.
			if (mExecutor == null) {
				mExecutor = Executors.newSingleThreadScheduledExecutor();
				mExecutor.scheduleAtFixedRate(mVoiceRcdTimeTask, RCD_VOICE_START_DELAY_TIME, RCD_VOICE_DELAY_TIME,
						TimeUnit.MILLISECONDS);
			}
		}
	}

	/**
	 * @return 录制音频准备完成
	 */
	public boolean isRecordPrepare() {
		return SoundUtil.getInstance().isRecordPrepare();
	}

	/**
	 * Stops the amplitude poll and the one-second timer before stopping the recorder, so neither
	 * keeps updating the views afterwards.
	 */
	public void stopRecord() throws IllegalStateException {
		isRecording = false;
		mHandler.removeCallbacks(mPollTask);
		if (mExecutor != null && !mExecutor.isShutdown()) {
			mExecutor.shutdown();// 关闭定时器
			mExecutor = null;
		}
		if (mSoundUtil != null) {
			mSoundUtil.stopRecord();
		}
	}

	/**
	 * Each run adds one to its own counter and hands it to updateTimes; it runs on the executor
	 * thread, not the UI thread.
	 */
	private class VoiceRcdTimeTask implements Runnable {
		int time = 0;

		public VoiceRcdTimeTask(int startTime) {
			time = startTime;
		}

		public void run() {
			time++;
			updateTimes(time);
		}
	}

	public void updateTimes(final int time) {
		// Posted to the UI thread because the caller runs on the timer's executor thread and views
		// may only be changed on the UI thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {

				// Ticks up to 60 show as M:SS. From tick 61 on, method 14 is sent every second
				// until stopRecord shuts down the executor.
				if (time <= 60) {
					// For example, time 7 shows "0:07", 42 shows "0:42", and 60 shows "1:00".
					if (time < 10) {
						recordingCount.setText("0:0" + time);
					} else if (time < 60)
						recordingCount.setText("0:" + time);
					else
						recordingCount.setText("1:00");
				} else {

					// 录音超过1分钟后，停止录音并发送
					Bundle bd = new Bundle();
					// The bundle carries a null message; listeners of the notify center act on the
					// "method" value alone.
					bd.putSerializable("message", null);
					bd.putInt("method", 14);
					MessageNotifyCenter.getInstance().doNotify(bd);
				}
			}
		});
	}

	/**
	 * @param time
	 * @return xxx:xx的形式
	 */
	public static String getVoiceRecorderTime(int time) {
		// For example, 5 gives "5", 65 gives "1:05" and 125 gives "2:05"; under one minute there
		// is no minute part.
		int minute = time / 60;
		int second = time % 60;
		if (minute == 0) {
			return String.valueOf(second);
		}
		return minute + ":" + (second < 10 ? "0" : "") + second;
	}

	private void updateVolumeDisplay(double signalEMA) {
		// The amplitude is cut to an int before the switch, so 4.9 becomes 4 and shows the third
		// level of images. Values of 12 and above, and any negative value, show the highest level.
		switch ((int) signalEMA) {
		case 0:
			ivVoiceLeft.setImageResource(R.mipmap.record_animate_00);
			ivVoiceRight.setImageResource(R.mipmap.record_animate_00);
			break;
		case 1:
			ivVoiceLeft.setImageResource(R.mipmap.record_animate_left_01);
			ivVoiceRight.setImageResource(R.mipmap.record_animate_right_01);
			break;
		case 2:
			ivVoiceLeft.setImageResource(R.mipmap.record_animate_left_02);
			ivVoiceRight.setImageResource(R.mipmap.record_animate_right_02);
			break;
		case 3:
		case 4:
		case 5:
			ivVoiceLeft.setImageResource(R.mipmap.record_animate_left_03);
			ivVoiceRight.setImageResource(R.mipmap.record_animate_right_03);
			break;
		case 6:
		case 7:
		case 8:
			ivVoiceLeft.setImageResource(R.mipmap.record_animate_left_04);
			ivVoiceRight.setImageResource(R.mipmap.record_animate_right_04);
			break;
		case 9:
		case 10:
		case 11:
			ivVoiceLeft.setImageResource(R.mipmap.record_animate_left_05);
			ivVoiceRight.setImageResource(R.mipmap.record_animate_right_05);
			break;
		case 12:
		case 13:
			ivVoiceLeft.setImageResource(R.mipmap.record_animate_right_06);
			ivVoiceRight.setImageResource(R.mipmap.record_animate_right_06);
			break;
		default:
			ivVoiceLeft.setImageResource(R.mipmap.record_animate_right_06);
			ivVoiceRight.setImageResource(R.mipmap.record_animate_right_06);
			break;
		}
	}

	// 注册距离传感器监听
	public void registerSensor() {
		if (mSensorManager != null) {
			// Listens on the default proximity sensor at normal rate; the listener is this
			// object's onSensorChanged.
			mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	// 注销距离传感器监听
	public void unRegisterSensor() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
	}

	public void acquireWakeLock() {
		// Acquired without an isHeld check, unlike releaseWakeLock, which checks first so that
		// repeated releases do nothing.
		wakeLock.acquire();
	}

	// 释放设备电源锁
	public void releaseWakeLock() {
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Proximity readings are handled only while audio plays or just after it ended. A reading
		// equal to the sensor's maximum range counts as nothing near the phone; any other value
		// counts as something close.
		if (((MessageActivity) activity).isPlaying || isPlayingOver) {
			float range = event.values[0];
			if (range == mSensor.getMaximumRange()) {
				isPlayingOver = false;
				// In normal mode the speaker comes back only if the earpiece overlay is showing.
				// In call mode a far reading just hides the overlay and keeps the earpiece route.
				if (!isCallinMode) {
					if (callInView.getVisibility() == View.VISIBLE) {
						callInView.setVisibility(View.GONE);
						voiceModeView.setVisibility(View.VISIBLE);
						voiceModeTv.setText(R.string.change_to_speaker_mode);
						voiceModeView.postDelayed(new Runnable() {
							public void run() {
								voiceModeView.setVisibility(View.GONE);
							}
						}, SHOW_VOICE_MODE_TIME);
						mAudioManager.setMode(AudioManager.MODE_NORMAL);
						mAudioManager.setSpeakerphoneOn(true);
					}
				} else {
					callInView.setVisibility(View.GONE);
					mAudioManager.setMode(AudioManager.MODE_IN_CALL);// 设置为通话模式
					mAudioManager.setSpeakerphoneOn(false);// 设置是否外放
				}
			} else {
				// The first close reading after playback has ended, with the overlay hidden, only
				// clears isPlayingOver. Otherwise the overlay is shown and audio moves to the
				// earpiece.
				if (isPlayingOver && callInView.getVisibility() == View.GONE) {
					isPlayingOver = false;
				} else {
					callInView.setVisibility(View.VISIBLE);
					mAudioManager.setMode(AudioManager.MODE_IN_CALL);// 设置为通话模式
					mAudioManager.setSpeakerphoneOn(false);// 设置是否外放
				}
			}
		}
	}

	/**
	 * class: PlayRecorderAsyncTask <br>
	 * description: 播放语音线程
	 */
	class PlayRecorderAsyncTask extends AsyncTask<Object, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(Object... params) {
			// Runs the blocking SoundUtil playback off the UI thread; the only parameter is the
			// voice file path given to execute.
			mSoundUtil.playRecorder(mContext, (String) params[0]);
			return null;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Sends an already built message through IMMessageSendManager; a null message is ignored.
	 */
	public void sendMediaText(MessageEntity msg) {
		if (msg != null) {
			IMMessageSendManager.instance().sendText(msg);
		}
	}
	
	/**
	 * Posts an upload-progress event for an image message, with its id, status and progress, to
	 * the notify center; nothing is sent for a null message.
	 */
	private void imageBroadcast(MessageEntity msg, int status, String msgId,int progress){
		if (msg != null) {
			Bundle bd = new Bundle();
			bd.putString("messageid",msgId);
			bd.putSerializable("message", msg);
			bd.putInt("method", IMEventType.ACTION_UPLOAD_IMAGE_PROGRESS);
			bd.putInt("status", status);
			bd.putInt("progress", progress);
			MessageNotifyCenter.getInstance().doNotify(bd);
		}
	}
	
	/**
	 * Marks the message failed with state 4 in the entity, the database, the send manager and the
	 * recent session, then posts a send-timeout event. The retry loop in uploadVoiceFile checks
	 * for state 4 so it stops retrying.
	 */
	private void updateFailedStatus(MessageEntity msg){
		if(msg != null){
			msg.setMessageState(4);
			MsgDBHelper.instance(mContext).updateMsgStatus(msg.getMsgID(), 4);
			IMMessageSendManager.instance().updateStatusByMsgId(msg);
			IMRecentSessionManager.instance().updateSession(msg);
			Bundle bd = new Bundle();
			bd.putInt("method", IMEventType.ACTION_SEND_MESSAGE_TIMEOUT);
			bd.putSerializable("message", msg);
			MessageNotifyCenter.getInstance().doNotify(bd);
			adapter.notifyDataSetChanged();
		}
	}

	public void uploadVoiceFile(final String path, final MessageEntity msg) {
		if (msg == null) {
			T.show(activity.getString(R.string.data_format_wrong));
			return;
		}
		try {
			IMUploadManager.instance().uploadChatFile(activity, Urls.IM_UPLOAD_VOICE, "voice", path, new UpDownloadListener() {
				// A reply with status 1 supplies the server path. The message text becomes a JSON
				// object with voiceUrl and voiceTime before it is sent; any other status or JSON
				// that cannot be parsed marks the message failed.
				public void onSuccess(String content) {
					JSONObject obj;
					try {
						obj = new JSONObject(content);
						if (obj.getInt("status") == 1) {
							String voiceUrl = obj.getString("path");
							msg.setVoiceUrl(voiceUrl);
							msg.setText(StringUtils.stringToJson("voiceUrl", voiceUrl, "voiceTime", Integer.toString(msg.getVoiceTime())));
							sendMediaText(msg);
						} else {
							updateFailedStatus(msg);
						}
					} catch (JSONException e) {
						updateFailedStatus(msg);
						e.printStackTrace();
						T.show(activity.getString(R.string.data_format_wrong));
					}
				}

				@Override
				public void onFaild(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// Only an error whose text contains "UnknownHostException" starts the retry
					// loop; a null error or any other error marks the message failed at once.
					if(error == null){
						updateFailedStatus(msg);
					} else {
						if (error.toString().contains("UnknownHostException")) {
							mHandler.postDelayed(new Runnable() {
								int time = 0;
								@Override
								public void run() {
									// Checks run every 5000 ms. The wait grows 0, 5000, ... up to
									// 35000, so the eighth check, about 40 s after the failure,
									// exceeds 30000 (5000 × 6) and marks the message failed. An
									// earlier check that finds a network and the message not yet
									// failed restarts the whole upload.
									if (time > UPLOAD_FAILED_RETRY_PRE_TIME * UPLOAD_FAILED_RETRY_COUNT) {
										updateFailedStatus(msg);
										mHandler.removeCallbacks(this);
									} else if (NetworkUtils.hasNetwork(mContext) && msg.getMessageState() != 4) {
										uploadVoiceFile(path, msg);
										mHandler.removeCallbacks(this);
									} else {
										time = time + UPLOAD_FAILED_RETRY_PRE_TIME;
										mHandler.postDelayed(this, UPLOAD_FAILED_RETRY_PRE_TIME);
									}

								}
							}, UPLOAD_FAILED_RETRY_PRE_TIME);
						} else {
							updateFailedStatus(msg);
						}
					}
				}

				@Override
				public void onProgress(int progress) {
					
				}

				@Override
				public void onRetry(int retryNo) {
					// The HTTP client resends the same request itself.
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void uploadImageFile(SignEntity signEntity, final String selectedImgPath, final MessageEntity msg) {
		try {
			// Hands the image, its sign data and the message to PicUploadManager's upload queue;
			// only exceptions thrown by adding the task are caught here.
			PicUploadManager.get().addUploadTask(signEntity, msg, selectedImgPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
