/*
 * Renders a chat conversation in a list, turning each MessageEntity into a row that uses either
 * the sent (right) or received (left) layout, chosen by comparing the sender id with the current
 * user's id. getView inflates or reuses a row and fills its ViewHolder with the time header,
 * send-state icons and avatar. It then branches on the display type: bubble messages go through
 * setMsgView to one per-kind setter, which hides the other sub-views and shows its own; notices go
 * to the center strip; match data becomes a card. The adapter registers with MessageNotifyCenter
 * on construction, and update() animates image upload progress on a Handler through
 * progressAreaFresh, so deleteObserver must be called when the list is discarded. Clicks on the
 * avatar, gift, failed icon and match head are routed through this adapter's onClick to the
 * registered listeners.
 */
package com.brivivan.miao.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivivan.lib.view.roundedimageview.RoundedImageView;
import com.brivivan.miao.R;
import com.brivivan.miao.entity.BubbleInfo;
import com.brivivan.miao.entity.CommentMsg;
import com.brivivan.miao.entity.General;
import com.brivivan.miao.entity.InterestContent;
import com.brivivan.miao.entity.InterestInfo;
import com.brivivan.miao.entity.MatchInfo;
import com.brivivan.miao.entity.MessageEntity;
import com.brivivan.miao.entity.OperationBaseMsg;
import com.brivivan.miao.im.cores.IMEventType;
import com.brivivan.miao.im.cores.MessageNotifyCenter;
import com.brivivan.miao.im.db.MsgDBHelper;
import com.brivivan.miao.manager.BubbleManager;
import com.brivivan.miao.manager.MessageHelper;
import com.brivivan.miao.manager.PicUploadManager;
import com.brivivan.miao.ui.detail.UserInfoEditActivity;
import com.brivivan.miao.ui.msg.ImagePagerActivity;
import com.brivivan.miao.ui.msg.MessageActivity;
import com.brivivan.miao.ui.msg.SnapChatActivity;
import com.brivivan.miao.ui.settings.WebShareActivity;
import com.brivivan.miao.ui.widget.BubbleImageView;
import com.brivivan.miao.ui.widget.upload.MsgUploadTextView;
import com.brivivan.miao.utils.DensityUtils;
import com.brivivan.miao.utils.EmojiParseUtil;
import com.brivivan.miao.utils.EmoticonUtils;
import com.brivivan.miao.utils.FileUtils;
import com.brivivan.miao.utils.FuncUtils;
import com.brivivan.miao.utils.GsonUtils;
import com.brivivan.miao.utils.SPUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MessageAdapter extends BaseAdapter implements  Observer, View.OnClickListener
{
	/**
	 * The caller's list is stored by reference, so entries the caller adds show up after
	 * notifyDataSetChanged; positions index straight into it.
	 */
	private ArrayList<MessageEntity> messageList;
	private String uid;
	/**
	 * Numeric form of uid, set to 0 when uid cannot be parsed; getItemViewType and the snap click
	 * compare message sender ids against it.
	 */
	private long curUid;
	/**
	 * The other party's id, taken from the constructor's fid; it is passed to the image pager and
	 * the snap chat screen.
	 */
	private long oid;
	private LayoutInflater inflater = null;
	private Context context;
	private Activity activity;
	
	/**
	 * Values returned by getItemViewType; they must stay within 0 to getViewTypeCount() - 1, and
	 * they are also stored as the avatar view's tag for onClick.
	 */
	public static final int MESSAGE_TYPE_SEND = 0;
	public static final int MESSAGE_TYPE_RECV = 1;
	
	/**
	 * Delay in milliseconds between two steps of the upload progress animation that update() runs
	 * through postDelayed.
	 */
	public static final int SHOW_PRE_TIME = 50;

	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	private String avatar;
	/**
	 * Own avatar URL, filled from SPUtils in the constructor; setMeAvatar can overwrite it later.
	 */
	private String mAvatar;

	private OnItemClickListener listener;
	private OnClickVoiceListener mOnViceListener;
	
	private GiftOpenListener giftOpenListener;
	
	/**
	 * Loads custom bubble drawables and their text colors for setTextBubble, keyed by the numeric
	 * bubble id carried in a message.
	 */
	private BubbleManager 				bubbleMgr;

	/**
	 * 设置对方头像
	 * @param avatar
	 */
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * 设置自己的头像
	 * @param avatar
	 */
	public void setMeAvatar(String avatar) {
		this.mAvatar = avatar;
	}

	public void setOnHeadClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void setOnVoiceClickListener(OnClickVoiceListener listener) {
		this.mOnViceListener = listener;
	}
	
	public void setOnGiftOpenListener(GiftOpenListener listener) {
		this.giftOpenListener = listener;
	}

	// 打开礼物的回调
	public static interface GiftOpenListener {
		public void onGiftOpen(String giftId);
	}
	
	/**
	 * 设置请求重新上传listener
	 */
	public static interface OnItemClickListener {
		public void onRetrySend(MessageEntity msg);
		public void onheadClick(int messageType);
	}
	
	public static interface OnClickVoiceListener {
		public void onVoiceClick(MessageEntity msg);
	}
	
	/**
	 * One holder is created per inflated row and stored as the row's tag. It holds the sub-views
	 * of every message kind, so each bind shows one kind by toggling visibility; msgId links a row
	 * to an upload for progressAreaFresh.
	 */
	public class ViewHolder {
		public TextView msgContent;
		
		public RelativeLayout bubbleLayout;
		
		public LinearLayout centerLayout;
		public TextView floatLayout;
		
		public FrameLayout imageFrame;
		public BubbleImageView imageMsgContent;
		public MsgUploadTextView progressTv;
		private ImageView phoneType;
		public String msgId;						//消息ID
		
		
		public FrameLayout mapFrame;
		public TextView addrName;					//位置描述
		public RoundedImageView mapView;			//地图图片
		public ImageView mapPoint;					//中心标
		
		public LinearLayout voiceLayout;			//语音布局
		public FrameLayout voiceBgLayout;			//语音背景布局
		public ImageView voiceBgView;				//语音背景
		public ImageView voicePlayView;				//语音播放标
		public TextView voiceTimeView;				//语音时长
		public ImageView voiceUnReadView;			//未读标
		
		public RoundedImageView head;
		
		public TextView msgTime;
		public GifImageView gifView;
		public int progress;
		public General.ETextType msgType;
		public int status;
		public ImageView stateIv;
		private TextView stateTv;
		public CircularProgressBar msgProgress;
		public ImageView fail;
		public TextView systemHimt;
		
		public LinearLayout matchLayout;
		public SimpleDraweeView matchHead;
		public TextView matchName;
		public TextView matchDes;
		public TextView matchDistance;
		
		
		public LinearLayout compoundView;
		public SimpleDraweeView compoundThumbPic;
		public TextView compoundTitle;
		public TextView compoundDesc;
		public RelativeLayout compoundArr;
		
		public ImageView giftLayout;
		public TextView snapText;
		
	}
	
	/**
	 * Every row view returned by getView, so that progressAreaFresh can find the row showing a
	 * given message; only the keys are ever read.
	 */
	private final LinkedHashMap<View, Integer> mViewHolder = new LinkedHashMap<View, Integer>();
	
	private DisplayImageOptions options;
	private DisplayImageOptions chatOptions;
	private DisplayImageOptions headOptions;
	
	/**
	 * Created on the thread that builds the adapter, so the progress steps posted by update() run
	 * on that thread's looper.
	 */
	private Handler handler = new Handler();

	/**
	 * cxt must be an Activity, because it is cast here and later in setImageView; setVoiceView
	 * further needs it to be a MessageActivity.
	 */
	public MessageAdapter(Context cxt, long fid, ArrayList<MessageEntity> messageList) {
		this.context = cxt;
		activity = (Activity)cxt;
		this.oid = fid;
		this.messageList = messageList;
		inflater = LayoutInflater.from(this.context);
		this.uid = SPUtils.Impl.getUid();
		// A uid that is not numeric leaves curUid at 0, and then no message counts as sent unless
		// its sender id is 0.
		try{
			this.curUid = Long.valueOf(uid);
		}catch(NumberFormatException e){
			this.curUid = 0;
		}
		// options is used for downloaded emoticon GIFs, chatOptions for chat and map images, and
		// headOptions for avatars; all of them cache in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.showImageForEmptyUri(R.mipmap.app_default_small)
		.showImageOnLoading(R.mipmap.app_default_small)
		.showImageOnFail(R.mipmap.app_default_small)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true).build();

		chatOptions = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.showImageForEmptyUri(R.mipmap.icon_chat_failed)
		.showImageOnLoading(R.mipmap.icon_chat_default)
		.showImageOnFail(R.mipmap.icon_chat_failed)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true).build();

		headOptions = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.showImageForEmptyUri(R.mipmap.app_icon_default_small)
		.showImageOnLoading(R.mipmap.app_icon_default_small)
		.showImageOnFail(R.mipmap.app_icon_default_small)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true).build();
		mAvatar = SPUtils.Impl.getUrlFaceIcon();

		// From here on the notify center holds this adapter; deleteObserver must be called to
		// release it.
		MessageNotifyCenter.getInstance().addObserver(this);
		
		bubbleMgr	= new BubbleManager();
	}


	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public int getViewTypeCount() {
		// The two row layouts match the two view types, so the list only hands getView a
		// convertView inflated for the same type.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		MessageEntity item = getItem(position);
		// For example, with curUid 1001 a message whose fromID is 1001 uses the right-hand sent
		// layout; any other sender uses the left layout.
		return item.getFromID() == curUid ? MESSAGE_TYPE_SEND : MESSAGE_TYPE_RECV;	
	}

	@Override
	public MessageEntity getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when messages are inserted before
		// existing ones.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MessageEntity enty = getItem(position);
		int type = getItemViewType(position);
		// A time header appears only when this message's time string differs from the previous
		// one's; for times 10:02, 10:02, 10:05 the headers show on rows 0 and 2 only.
		String time = enty.getsTime();
		String lastTime = "";
		if (position > 0) {
			lastTime = messageList.get(position - 1).getsTime();
		}
		ViewHolder holder ;
		// Inflating with a null parent discards the layout's root layout params; the row is
		// inflated once and then reused for messages of the same type.
		if (convertView == null) {
			if (type == MESSAGE_TYPE_SEND) {
				convertView = inflater.inflate(R.layout.msg_item_chat_right, null);				
			} else {
				convertView = inflater.inflate(R.layout.msg_item_chat_left, null);
			}
			holder = new ViewHolder();
			init_holder(holder, convertView, type);			
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (!lastTime.equals(time)) {
			holder.msgTime.setVisibility(View.VISIBLE);
			holder.msgTime.setText(time);
		} else {
			holder.msgTime.setVisibility(View.GONE);
		}
		
		if (type == MESSAGE_TYPE_SEND) {	
			holder.head.setTag(MESSAGE_TYPE_SEND);
			// States 0 and 1 show the spinner, 2 shows the sent icon, 3 the read icon and 4 the
			// failed icon; any other value leaves the views as the recycled row had them.
			int state = enty.getMessageState();
			// The failed icon carries the entity so that a tap can hand it to onRetrySend.
			holder.fail.setTag(enty);
			switch (state) {
			case 0:
			case 1:
				holder.stateIv.setVisibility(View.GONE);
				holder.fail.setVisibility(View.GONE);
				holder.msgProgress.setVisibility(View.VISIBLE);
				break;
			case 2:
				holder.stateIv.setImageResource(R.mipmap.msg_send);
				holder.stateIv.setVisibility(View.VISIBLE);
				holder.fail.setVisibility(View.GONE);
				holder.msgProgress.setVisibility(View.GONE);
				break;
			case 3:
				holder.stateIv.setImageResource(R.mipmap.msg_read);
				holder.stateIv.setVisibility(View.VISIBLE);
				holder.fail.setVisibility(View.GONE);
				holder.msgProgress.setVisibility(View.GONE);
				break;
			case 4:
				holder.stateIv.setVisibility(View.GONE);
				holder.msgProgress.setVisibility(View.GONE);
				holder.fail.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			ImageLoader.getInstance().displayImage(mAvatar, holder.head, headOptions,null);
		}else {
			// Received rows never show send state, so all four state views are hidden even if the
			// recycled row used them.
			holder.head.setTag(MESSAGE_TYPE_RECV);
			holder.stateIv.setVisibility(View.GONE);
			holder.stateTv.setVisibility(View.GONE);
			holder.msgProgress.setVisibility(View.GONE);
			holder.fail.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(avatar, holder.head, headOptions, null);
		}
		
		// Cleared first so that only bubble messages can match an upload in progressAreaFresh;
		// other rows must not pick up progress meant for an earlier message.
		holder.msgId = null;
		// 公共消息类
		if (enty.getDisplayType() == 0 ||
			enty.getDisplayType() == 3 ||
			enty.getDisplayType() == 4 ||
			enty.getDisplayType() == 6 ||
			enty.getDisplayType() == 7) {
			holder.bubbleLayout.setVisibility(View.VISIBLE);
			holder.centerLayout.setVisibility(View.GONE);
			holder.status = enty.getMessageState();
			holder.msgType = enty.getTextType();
			holder.msgId = enty.getMsgID();
			setMsgView(holder, enty, type);
		} 
		// 系统通知类
		else if (enty.getDisplayType() == 1 ||
				enty.getDisplayType() == 5) {
			holder.bubbleLayout.setVisibility(View.GONE);
			holder.centerLayout.setVisibility(View.VISIBLE);
			holder.floatLayout.setVisibility(View.VISIBLE);
			// Type 1 shows the raw text; type 5 is converted by MessageHelper into a spannable,
			// and its text is set only when that conversion returns non-null.
			if(enty.getDisplayType() == 1) {
				holder.floatLayout.setText(enty.getText());
			} else {
				SpannableString mSpannableString = MessageHelper.getInstance().parserGiftMessage2SPannable(enty.getText());
				if(mSpannableString != null)
					holder.floatLayout.setText(mSpannableString);
			}
		}
		// 匹配消息类
		else if (enty.getDisplayType() == 2) {
			// A match card always reports a received-side avatar click, whoever the sender id is.
			holder.head.setTag(MESSAGE_TYPE_RECV);
			holder.bubbleLayout.setVisibility(View.VISIBLE);
			// 先隐藏其他布局
			holder.centerLayout.setVisibility(View.GONE);
			holder.imageFrame.setVisibility(View.GONE);
			holder.mapFrame.setVisibility(View.GONE);
			holder.addrName.setVisibility(View.GONE);
			holder.mapView.setVisibility(View.GONE);
			holder.mapPoint.setVisibility(View.GONE);
			holder.gifView.setVisibility(View.GONE);
			holder.giftLayout.setVisibility(View.GONE);
			holder.voiceLayout.setVisibility(View.GONE);
			holder.compoundView.setVisibility(View.GONE);
			holder.compoundView.setVisibility(View.GONE);
			holder.snapText.setVisibility(View.GONE);
			holder.msgContent.setVisibility(View.GONE);
			// 显示布局
			holder.matchLayout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(avatar, holder.head, headOptions, null);
			String text = enty.getText();
			// The message text is JSON for a MatchInfo; a null result skips every card field,
			// leaving whatever the reused row last displayed.
			MatchInfo matchInfo = GsonUtils.get().fromJson(text, MatchInfo.class);
			if(avatar != null) {
				Uri ruri = Uri.parse(avatar);
				holder.matchHead.setImageURI(ruri);
			}
			if(matchInfo != null) {
				if(matchInfo.getUser_nickname() != null)
					holder.matchName.setText(matchInfo.getUser_nickname() + ",  " +  matchInfo.getUser_age());
				// Distance is shown only when both distance and area are present, with a non-empty
				// area appended in parentheses, e.g. "3km" and "West" give "3km (West)".
				if(matchInfo.getUser_distance() != null
						&& matchInfo.getUser_area() != null) {
					String distacne = matchInfo.getUser_distance();
					if(matchInfo.getUser_area() != null && ! matchInfo.getUser_area().equals(""))
						distacne += " (" + matchInfo.getUser_area() + ")";
					holder.matchDistance.setText(distacne);
				}
				// Interests whose common flag is 1 are collected apart from the rest; if any are
				// shared, only those are listed, otherwise all of them are.
				ArrayList<InterestInfo> interestInfos = matchInfo
						.getUser_interest();
				if (interestInfos != null && interestInfos.size() > 0) {
					try {
						ArrayList<String> sameIntests = new ArrayList<String>();
						ArrayList<String> allIntests = new ArrayList<String>();
						for (int i = 0; i < interestInfos.size(); i++) {
							InterestInfo interestInfo = interestInfos.get(i);
							ArrayList<InterestContent> contents = interestInfo
									.getContent();
							if (contents != null && contents.size() > 0) {
								for (int j = 0; j < contents.size(); j++) {
									InterestContent interestContent = contents
											.get(j);
									if (interestContent.getCommon() == 1) {
										sameIntests.add(interestContent
												.getInterest_name());
									} else {
										allIntests.add(interestContent
												.getInterest_name());
									}
								}
							}
						}
						// Up to three names fill match_des1, match_des2 or match_des3, rendered as
						// HTML; with five shared interests only the first three appear, and with
						// none the plain match_des text is shown.
						ArrayList<String> intests = (sameIntests.size() != 0) ? sameIntests : allIntests;
						if (intests != null && intests.size() == 0) {
							holder.matchDes.setText(context.getResources().getString(R.string.match_des));
						} else if (intests != null && intests.size() == 1) {
							String des1 = context.getResources().getString(
									R.string.match_des1);
							String temp = String.format(des1, intests.get(0));
							holder.matchDes.setText(Html.fromHtml(temp));
						} else if (intests != null && intests.size() == 2) {
							String des2 = context.getResources().getString(
									R.string.match_des2);
							String temp = String.format(des2, intests.get(0),
									intests.get(1));
							holder.matchDes.setText(Html.fromHtml(temp));
						} else if (intests != null && intests.size() >= 3) {
							String des3 = context.getResources().getString(
									R.string.match_des3);
							String temp = String.format(des3, intests.get(0),
									intests.get(1), intests.get(2));
							holder.matchDes.setText(Html.fromHtml(temp));
						}
					} catch (Exception e) {
						// Any failure while building the interest text, including a bad format
						// string, falls back to the plain match_des text.
						holder.matchDes.setText(context.getResources().getString(R.string.match_des));
					}
				} else {
					holder.matchDes.setText(context.getResources().getString(R.string.match_des));
				}
			}
		}
		// 未处理消息类
		else {
			// Unknown display types show a fixed prompt to upgrade the app in a text bubble, with
			// every other content view hidden.
			holder.bubbleLayout.setVisibility(View.VISIBLE);
			holder.centerLayout.setVisibility(View.GONE);
			holder.matchLayout.setVisibility(View.GONE);
			holder.imageFrame.setVisibility(View.GONE);
			holder.mapFrame.setVisibility(View.GONE);
			holder.addrName.setVisibility(View.GONE);
			holder.mapView.setVisibility(View.GONE);
			holder.mapPoint.setVisibility(View.GONE);
			holder.gifView.setVisibility(View.GONE);
			holder.giftLayout.setVisibility(View.GONE);
			holder.voiceLayout.setVisibility(View.GONE);
			holder.compoundView.setVisibility(View.GONE);
			holder.compoundView.setVisibility(View.GONE);
			holder.snapText.setVisibility(View.GONE);
			holder.msgContent.setVisibility(View.VISIBLE);
			holder.msgContent.setText("你收到一条版本不支持的消息格式，为了不影响你使用，请尽快升级到最新版本");
			setTextBubble(holder.msgContent, enty, type);
		}

		// Recycled rows are put again under the same key, so the map grows only with newly
		// inflated rows; the stored value is always 0.
		mViewHolder.put(convertView, 0);
		return convertView;
	}
	
	/**
	 * Text types outside these seven branches leave the bubble's content views as the previous use
	 * of the row set them.
	 */
	private void setMsgView(final ViewHolder holder, final MessageEntity enty, final int type) {
		General.ETextType msgType = enty.getTextType();
		if (msgType == General.ETextType.ETT_TEXT) {
			//文本
			setTextView(holder, enty, type);
		} else if (msgType == General.ETextType.ETT_IMAGE) {
			//图片
			setImageView(holder, enty, type);
		} else if (msgType == General.ETextType.ETT_TIETU) {
			//贴图
			setGifView(holder, enty);
		} else if (msgType == General.ETextType.ETT_DITU) {
			//地图
			setMapView(holder, enty, type);
		} else if (msgType == General.ETextType.ETT_YUYIN) {
			//语音
			setVoiceView(holder, enty, type);
		} else if (msgType == General.ETextType.ETT_GIFT) {
			//礼物
			setGiftView(holder, enty, type);
		} else if (msgType == General.ETextType.ETT_COMPOUND) {
			//复合类消息
			setCompoundView(holder,enty,type);
		}
	}
	
	/**
	 * Voice bubbles grow linearly from a quarter to half the screen width between 2 and 10
	 * seconds. On a 1080-pixel screen, 6 seconds gives 270 + 270 * 4 / 8 = 405; the multiplication
	 * comes first so integer division does not truncate to zero.
	 */
	private int calcuVoiceBgWidth(int time) {
		int maxVoiceWth = DensityUtils.SCREEN_WIDTH_PIXELS / 2;
		int minVoiceWth = DensityUtils.SCREEN_WIDTH_PIXELS / 4;
		int voiceBgWidth = minVoiceWth;
		int secondWth = maxVoiceWth - minVoiceWth;
		if (time <= 2) {//2s
			voiceBgWidth = minVoiceWth;
		} else if (time > 2 && time <= 10) {//2-10s
			voiceBgWidth = minVoiceWth + secondWth * (time - 2) / 8;
		} else if (time > 10) {//>10s
			voiceBgWidth = maxVoiceWth;
		}
		return voiceBgWidth;
	}
	
	private void setVoiceView(final ViewHolder holder, final MessageEntity enty, int type) {
		holder.imageFrame.setVisibility(View.GONE);
		holder.mapFrame.setVisibility(View.GONE);
		holder.addrName.setVisibility(View.GONE);
		holder.mapView.setVisibility(View.GONE);
		holder.mapPoint.setVisibility(View.GONE);
		holder.snapText.setVisibility(View.GONE);
		holder.msgContent.setVisibility(View.GONE);
		holder.gifView.setVisibility(View.GONE);
		holder.giftLayout.setVisibility(View.GONE);
		holder.voiceLayout.setVisibility(View.VISIBLE);
		holder.compoundView.setVisibility(View.GONE);
		holder.matchLayout.setVisibility(View.GONE);
		// The duration is shown in seconds with a double-quote mark after it, e.g. 6" for six
		// seconds.
		holder.voiceTimeView.setText(enty.getVoiceTime() + "\"");
		ViewGroup.LayoutParams layoutparam = holder.voiceBgView.getLayoutParams();
		layoutparam.width = calcuVoiceBgWidth(enty.getVoiceTime());
		holder.voiceBgView.setLayoutParams(layoutparam);
		if (type == MESSAGE_TYPE_SEND) {
			holder.voiceUnReadView.setVisibility(View.GONE);
		} else {
			// The read flag is reloaded from the database on every bind: status 2 shows the unread
			// dot and 3 hides it; any other value leaves the dot as it was.
			enty.setMediaDownloadStatus(MsgDBHelper.instance(context).getVoiceReadByMsgId(enty.getMsgID()));
			if (enty.getMediaDownloadStatus() == 2) {
				holder.voiceUnReadView.setVisibility(View.VISIBLE);
			} else if (enty.getMediaDownloadStatus() == 3){
				holder.voiceUnReadView.setVisibility(View.GONE);
			} 

		}
		
		// A new listener is attached on each bind so that it captures the entity now shown in this
		// reused row.
		holder.voiceBgLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnViceListener != null && enty != null) {
					mOnViceListener.onVoiceClick(enty);
				}
			}
		});
		
		// Only the message whose id matches the activity's playingMsgId while isPlaying is set
		// gets the animation; the cast requires the R.anim resources to be animation lists.
		if (((MessageActivity)activity).playingMsgId != null && ((MessageActivity)activity).playingMsgId.equals(enty.getMsgID()) && ((MessageActivity)activity).isPlaying) {
			
			if (type == MESSAGE_TYPE_RECV) {
				holder.voicePlayView.setImageResource(R.anim.voice_from_icon);
			} else {
				holder.voicePlayView.setImageResource(R.anim.voice_to_icon);
			}
			//播放动画
			AnimationDrawable voiceAnimation = (AnimationDrawable) holder.voicePlayView.getDrawable();
			voiceAnimation.start();
		} else {
			if (type == MESSAGE_TYPE_RECV) {
				holder.voicePlayView.setImageResource(R.mipmap.chatfrom_voice_playing);
			} else {
				holder.voicePlayView.setImageResource(R.mipmap.chatto_voice_playing);
			}
		}
		
	}
	
	private void setGiftView(final ViewHolder holder, final MessageEntity enty, int type) {
		holder.imageFrame.setVisibility(View.GONE);
		holder.mapFrame.setVisibility(View.GONE);
		holder.addrName.setVisibility(View.GONE);
		holder.mapView.setVisibility(View.GONE);
		holder.mapPoint.setVisibility(View.GONE);
		holder.snapText.setVisibility(View.GONE);
		holder.msgContent.setVisibility(View.GONE);
		holder.gifView.setVisibility(View.GONE);
		holder.giftLayout.setVisibility(View.VISIBLE);
		holder.voiceLayout.setVisibility(View.GONE);
		holder.compoundView.setVisibility(View.GONE);
		holder.matchLayout.setVisibility(View.GONE);
		// The gift text must be an integer id, otherwise valueOf throws. Its remainder by 3 picks
		// one of three images, e.g. id 7 gives img_gift_01; getIdentifier returns 0 when no such
		// drawable exists.
		String gift_id = enty.getText();
		int id = Integer.valueOf(gift_id) % 3;
		String gift_img_name = "img_gift_0" + id;
		int resId = context.getResources().getIdentifier(gift_img_name, "mipmap", context.getPackageName());
		holder.giftLayout.setImageResource(resId);
		// onClick reads the gift id back from this tag and passes it to GiftOpenListener.
		holder.giftLayout.setOnClickListener(this);
		holder.giftLayout.setTag(gift_id);
	}
	
	private void setMapView(final ViewHolder holder, final MessageEntity enty,int type) {
		holder.gifView.setVisibility(View.GONE);
		holder.giftLayout.setVisibility(View.GONE);
		holder.imageFrame.setVisibility(View.GONE);
		holder.snapText.setVisibility(View.GONE);
		holder.msgContent.setVisibility(View.GONE);
		
		holder.mapFrame.setVisibility(View.VISIBLE);
		holder.addrName.setVisibility(View.VISIBLE);
		holder.mapView.setVisibility(View.VISIBLE);
		holder.mapPoint.setVisibility(View.VISIBLE);
		holder.voiceLayout.setVisibility(View.GONE);
		holder.compoundView.setVisibility(View.GONE);
		holder.matchLayout.setVisibility(View.GONE);
		// The message text is JSON; the address, latitude and longitude are each read from it by
		// key.
		holder.addrName.setText(pharseMapUrl(enty, "locationAddress"));
		ImageLoader.getInstance().displayImage(enty.getLocationImageUrl(), holder.mapView, chatOptions,null);
		holder.mapView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String latitude = pharseMapUrl(enty, "locationLatitude");
				String longitude = pharseMapUrl(enty, "locationLongitude");
				// A message without both coordinates has no place to show.
				if (latitude == null || longitude == null) {
					return;
				}
				// The place opens in whichever map app handles geo: links.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latitude + "," + longitude));
				Bundle b = new Bundle();
				// valueOf throws NumberFormatException when a coordinate string is not a number,
				// and nothing here catches it.
				b.putDouble("locationLatitude", Double.valueOf(latitude));
				b.putDouble("locationLongitude", Double.valueOf(longitude));
				b.putString("locationAddress", pharseMapUrl(enty, "locationAddress"));
				i.putExtras(b);
				// Launching only when some app resolves the intent avoids
				// ActivityNotFoundException on devices without a map app.
				if (i.resolveActivity(context.getPackageManager()) != null) {
					context.startActivity(i);
				}
			}
		});
	}
	
	/**
	 * The display type serves as the subtype here. All views are hidden first and then each branch
	 * turns on its own, so a recycled row shows nothing left over from its previous message.
	 */
	private void setCompoundView(final ViewHolder holder, MessageEntity enty, int type) {
		int msgSubType = enty.getDisplayType();
		holder.imageFrame.setVisibility(View.GONE);
		holder.mapFrame.setVisibility(View.GONE);
		holder.addrName.setVisibility(View.GONE);
		holder.mapView.setVisibility(View.GONE);
		holder.mapPoint.setVisibility(View.GONE);
		holder.gifView.setVisibility(View.GONE);
		holder.giftLayout.setVisibility(View.GONE);
		holder.voiceLayout.setVisibility(View.GONE);
		holder.matchLayout.setVisibility(View.GONE);
		holder.compoundView.setVisibility(View.GONE);
		if(msgSubType == 3) {
			//拇指回复
			holder.snapText.setVisibility(View.GONE);
			holder.msgContent.setVisibility(View.GONE);
			holder.compoundView.setVisibility(View.VISIBLE);
			holder.compoundDesc.setVisibility(View.GONE);
			holder.compoundArr.setVisibility(View.GONE);
			String text = enty.getText();
			// For subtype 3 the text is a CommentMsg JSON; the thumbnail, comment and click action
			// are set only when a thumbnail URL is present.
			CommentMsg msg = GsonUtils.get().fromJson(text, CommentMsg.class);
			if(msg != null) {
				if(msg.getSessionThumbImageUrl() != null) {
					Uri ruri = Uri.parse(msg.getSessionThumbImageUrl());
					holder.compoundThumbPic.setImageURI(ruri);
					holder.compoundTitle.setText(msg.getComment());
					holder.compoundView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent in = new Intent(context, UserInfoEditActivity.class);
							context.startActivity(in);
						}
					});
				}
			}
		} else if(msgSubType == 4) {
			//运营类
			holder.snapText.setVisibility(View.GONE);
			holder.msgContent.setVisibility(View.GONE);
			holder.compoundView.setVisibility(View.VISIBLE);
			holder.compoundDesc.setVisibility(View.VISIBLE);
			holder.compoundArr.setVisibility(View.VISIBLE);
			String text = enty.getText();
			try {
				// For subtype 4 the text is a JSON array and only its first object is shown; a
				// parse error is logged and the views stay empty.
				JSONArray jsonArray = new JSONArray(text);
				if(jsonArray != null && jsonArray.length() >0) {
					JSONObject jsonObject = (JSONObject) jsonArray.get(0);
					OperationBaseMsg msg = GsonUtils.get().fromJson(jsonObject.toString(), OperationBaseMsg.class);
					if(msg != null) {
						if(msg.getThumb() != null) {
							Uri ruri = Uri.parse(msg.getThumb());
							holder.compoundThumbPic.setImageURI(ruri);
							holder.compoundTitle.setText(msg.getTitle());
							holder.compoundDesc.setText(msg.getDesc());
							// The message is kept in the view's tag and read back in onClick, so a
							// tap opens the page of the message the row currently shows.
							holder.compoundArr.setTag(msg);
							holder.compoundArr.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									OperationBaseMsg msg = (OperationBaseMsg) v.getTag();
									Intent in = new Intent(context, WebShareActivity.class);
									in.putExtra("title", msg.getTitle());
									in.putExtra("url", msg.getLink());
									in.putExtra("description", msg.getDesc());
									in.putExtra("thumb", msg.getThumb());
									context.startActivity(in);
								}
							});
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (msgSubType == 6) {
			//链接消息
			holder.msgContent.setVisibility(View.VISIBLE);
			holder.snapText.setVisibility(View.GONE);
			holder.compoundView.setVisibility(View.GONE);
			// MessageHelper builds the link spans, and LinkMovementMethod is what lets taps on
			// those spans reach their click handlers.
			SpannableString mSpannableString = MessageHelper.getInstance().parserLinkMessage2SPannable(enty.getText(),context);
			holder.msgContent.setText(mSpannableString);
			holder.msgContent.setMovementMethod(LinkMovementMethod.getInstance());
			setTextBubble(holder.msgContent, enty, type);
		} else if(msgSubType == 7) {
			//阅后即焚
			holder.snapText.setVisibility(View.VISIBLE);
			holder.msgContent.setVisibility(View.GONE);
			holder.compoundView.setVisibility(View.GONE);
			// Snap state 1 means already viewed; any other value counts as unviewed and gets the
			// red label that opens SnapChatActivity with the text, the other party's id and
			// smsKey.
			if(enty.getSnapState() != 1) {
				//未读状态
				holder.snapText.setText("未看");
				holder.snapText.setTextColor(context.getResources().getColor(R.color.app_red_color));
				holder.snapText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.img_snap_red, 0, 0, 0);
				holder.snapText.setTag(enty);
				holder.snapText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MessageEntity msg = (MessageEntity)v.getTag();
						boolean isSend = false;
						// isSend tells the snap screen whether the current user wrote the message,
						// using the same id comparison as getItemViewType.
						if(msg.getFromID() == curUid)
							isSend = true;
                        Intent mIntent = new Intent(context, SnapChatActivity.class);
                        mIntent.putExtra("text", msg.getText());
                        mIntent.putExtra("isSend", isSend);
                        mIntent.putExtra("uid", oid);
                        long smskey = msg.getSmsKey();
                        mIntent.putExtra("smskey", smskey);
                        context.startActivity(mIntent);
					}
				});
			} else {
				//已看状态
				holder.snapText.setText("已看");
				holder.snapText.setTextColor(context.getResources().getColor(R.color.userinfo_text_title_item));
				holder.snapText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.img_snap_gray, 0, 0, 0);
				// The listener is removed so that a row reused after showing an unviewed snap
				// cannot open a snap that has already been viewed.
				holder.snapText.setOnClickListener(null);
			}
		}
		else {
			//不支持的复杂类
			holder.msgContent.setVisibility(View.VISIBLE);
			holder.snapText.setVisibility(View.GONE);
			holder.compoundView.setVisibility(View.GONE);
			holder.msgContent.setText("你收到一条版本不支持的消息格式，为了不影响你使用，请尽快升级到最新版本");
			setTextBubble(holder.msgContent, enty, type);
		}
	}
	
	/**
	 * Parses the text as JSON on each call and returns the string under the key. It returns null
	 * when the entity or text is null, the text is not JSON, or the key is missing, since
	 * getString throws JSONException in that case.
	 */
	private String pharseMapUrl(MessageEntity enty, String value) {
		try {
			if (enty != null && enty.getText() != null) {
				JSONObject json = new JSONObject(enty.getText());
				return json.getString(value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private void setTextView(final ViewHolder holder, final MessageEntity enty, int type) {
		holder.imageFrame.setVisibility(View.GONE);
		holder.mapFrame.setVisibility(View.GONE);
		holder.addrName.setVisibility(View.GONE);
		holder.mapView.setVisibility(View.GONE);
		holder.mapPoint.setVisibility(View.GONE);
		holder.gifView.setVisibility(View.GONE);
		holder.giftLayout.setVisibility(View.GONE);
		holder.voiceLayout.setVisibility(View.GONE);
		holder.snapText.setVisibility(View.GONE);
		holder.msgContent.setVisibility(View.VISIBLE);
		holder.compoundView.setVisibility(View.GONE);
		holder.matchLayout.setVisibility(View.GONE);
		// Emoji codes in the text are replaced with images from the default emoji set before the
		// text is placed in the bubble.
		SpannableString spannableString = EmojiParseUtil.getInstace().getExpressionString(context,EmoticonUtils.get().getDefaultEmojiIds(),enty.getText());
		holder.msgContent.setText(spannableString);
		setTextBubble(holder.msgContent, enty, type);

		//系统消息处理
		String systemTip = enty.getSystemHint();
		if (systemTip != null && !systemTip.equals("")) {
			holder.systemHimt.setVisibility(View.VISIBLE);
			holder.systemHimt.setText(systemTip);
		} else {
			holder.systemHimt.setVisibility(View.GONE);
		}
	}
	
	private void setImageView(final ViewHolder holder, final MessageEntity enty, int type) {
		holder.imageFrame.setVisibility(View.VISIBLE);
		holder.mapFrame.setVisibility(View.GONE);
		holder.addrName.setVisibility(View.GONE);
		holder.mapView.setVisibility(View.GONE);
		holder.mapPoint.setVisibility(View.GONE);
		holder.snapText.setVisibility(View.GONE);
		holder.msgContent.setVisibility(View.GONE);
		holder.gifView.setVisibility(View.GONE);
		holder.giftLayout.setVisibility(View.GONE);
		holder.voiceLayout.setVisibility(View.GONE);
		holder.compoundView.setVisibility(View.GONE);
		holder.matchLayout.setVisibility(View.GONE);
		// Outgoing images with a local thumbnail are shown from the file path, and their progress
		// label is tied to the upload.
		if (type == MESSAGE_TYPE_SEND && enty.getThumbPath() != null) {			
			ImageLoader.getInstance().displayImage("file://" + enty.getThumbPath(), holder.imageMsgContent, chatOptions);
			
			holder.progressTv.setVisibility(View.GONE);
			holder.progressTv.setTag(R.id.upload_id, enty.getMsgID());				
			// If the upload manager still tracks this message, the label is registered with that
			// entity so the upload's progress reaches it; otherwise it is registered with the
			// bound entity.
			MessageEntity info = PicUploadManager.get().getUploadingList().get(enty.getMsgID());		
			if (info != null) {
				info.addProgressViews(holder.progressTv);
				info.notifyProgress((Activity)context);
			} else {
				enty.addProgressViews(holder.progressTv);
			}
			
			holder.imageMsgContent.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					doOnclick(enty,false);
				}
			});
		} else {
			// Received images, and sent ones without a local thumbnail, land here.
			final String revThumbPath = enty.getThumbPath();
			final String revImageUrl = enty.getImageUrl();
			holder.progressTv.setVisibility(View.GONE);
			holder.imageMsgContent.setOnClickListener(null);
			// Displaying a null URI clears the image left by a recycled row and shows the
			// empty-URI placeholder from chatOptions.
			ImageLoader.getInstance().displayImage(null, holder.imageMsgContent, chatOptions);
			// The thumbnail and the tap to open the full image appear only when both the local
			// thumbnail path and the remote URL exist; the tap does nothing until the thumbnail
			// file is on disk.
			if (revThumbPath != null && !FuncUtils.isEmpty(revImageUrl)) {
				holder.imageMsgContent.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						File thumbFile = new File(revThumbPath);
						if (thumbFile.exists()) {
							doOnclick(enty,true);
						}
					}
				});
				ImageLoader.getInstance().displayImage(Uri.fromFile(new File(revThumbPath)).toString(), holder.imageMsgContent, chatOptions);

			}
		}
	}
	
	/**
	 * Opens the image viewer with the remote URL when isUrl is true, otherwise with the local
	 * image path, together with the other party's id.
	 */
	private void doOnclick(MessageEntity enty, boolean isUrl) {
		String picUrl = enty.getImagePath();
		if (isUrl) {
			picUrl  = enty.getImageUrl();
		} 
		Intent intent = new Intent(this.context,
				ImagePagerActivity.class);
		intent.putExtra("image_url", picUrl);
		intent.putExtra("image_uid", oid);
		context.startActivity(intent);
	}
	
	/**
	 * The text must be JSON with emoticonFile, emoticonUrl and emotionPackageName; if any key is
	 * missing the exception is logged and the GIF view keeps its previous state.
	 */
	private void setGifView(final ViewHolder holder, final MessageEntity enty) {
		try {
			String text = enty.getText();
			JSONObject json = new JSONObject(text);
			final String file = json.getString("emoticonFile");
			final String emotionUrl = json.getString("emoticonUrl");
			final String packageName = json.getString("emotionPackageName");	
			compatibleGif(holder, packageName, file, emotionUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void compatibleGif(ViewHolder holder, String packageName, String file, String emotionUrl){
		holder.gifView.setVisibility(View.VISIBLE);
		holder.giftLayout.setVisibility(View.GONE);
		holder.imageFrame.setVisibility(View.GONE);
		holder.snapText.setVisibility(View.GONE);
		holder.msgContent.setVisibility(View.GONE);
		holder.mapFrame.setVisibility(View.GONE);
		holder.addrName.setVisibility(View.GONE);
		holder.mapView.setVisibility(View.GONE);
		holder.mapPoint.setVisibility(View.GONE);
		holder.voiceLayout.setVisibility(View.GONE);
		holder.compoundView.setVisibility(View.GONE);
		holder.matchLayout.setVisibility(View.GONE);
		// Emoticons already known to EmoticonUtils are decoded directly from
		// basePath/packageName/file as animated GIFs, with no download.
		if (file != null && EmoticonUtils.get().getExistEmoticonIds().containsKey(file)) {			
			String base = EmoticonUtils.get().getEmoticonBasePath() + File.separator + packageName;
			try {
				GifDrawable gifFromAssets = new GifDrawable(base + File.separator + file);
				holder.gifView.setImageDrawable(gifFromAssets);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// Other emoticons are downloaded through ImageLoader, which yields a single Bitmap
			// frame.
			ImageLoader.getInstance().displayImage(emotionUrl, holder.gifView, options, new ImageLoadingListener() {								
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {

				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					// To animate, the cached file is reopened by its MD5 name under the app's
					// cache directory; this works only when the loader's disk cache writes to that
					// directory with MD5 file naming.
					String md5Url =  new Md5FileNameGenerator().generate(imageUri);
					String baseUrl = FileUtils.getSDCardBasePath(context) + "/LieHuo/Picture/cache/";
					try {
						GifDrawable drawable = new GifDrawable(baseUrl + md5Url);
						holder.gifView.setImageDrawable(drawable);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});					
		}
	}
	
	/**
	 * The message's bubble id is parsed to an int, and a missing or non-numeric id counts as 0,
	 * the default. The view's tag holds the bubble currently applied, so rebinding a row with the
	 * same bubble returns early.
	 */
	private void setTextBubble(TextView txtContent, MessageEntity msg, int msgType) {
		Integer nOldBubble = (Integer) txtContent.getTag();
		int		nBubble = 0;
	
		String  bubbleStr = msg.getBubble();
		try {
			if(FuncUtils.isEmptyStr(bubbleStr) == false) {
				nBubble = Integer.valueOf(bubbleStr);
			}
		} catch (Exception e) {
		}
		
		if(nOldBubble != null && nOldBubble.intValue() == nBubble) {
			return ;
		}

		// A background change replaces the view's padding with the drawable's, so the current
		// padding is saved here and restored at the end.
		int	left	= txtContent.getPaddingLeft();
		int	right	= txtContent.getPaddingRight();
		int	top		= txtContent.getPaddingTop();
		int	bottom	= txtContent.getPaddingBottom();
		boolean bIsUser = (msgType == MESSAGE_TYPE_SEND);
		
		boolean bUseDefBubble = true;
		// 使用自定义的气泡
		if(nBubble != 0) {
			if(bubbleMgr == null) {
				bubbleMgr	= new BubbleManager();
			}
			// A custom bubble is used only when BubbleManager supplies a drawable; it also sets
			// the text color when bubble info is found, and a null drawable falls through to the
			// default.
			Drawable normal = bubbleMgr.loadBubblePic(context, nBubble, bIsUser);
			if(normal != null) {
				txtContent.setBackgroundDrawable(normal);
				BubbleInfo	bubbleInfo = bubbleMgr.getBubbleInfo(context, nBubble);
				if(bubbleInfo != null) {
					txtContent.setTextColor(bubbleInfo.getTextColor());
				}

				txtContent.setTag(nBubble);
				bUseDefBubble = false;
			}
		}
		
		if(bUseDefBubble == true) {
			if(bIsUser == true) {
				txtContent.setBackgroundResource(R.drawable.chat_item_my_bg);
				// Default colors are opaque ARGB values: red text for the user's own bubble and
				// black for the other party's.
				txtContent.setTextColor(0xffe62628);
			} else {
				txtContent.setBackgroundResource(R.drawable.chat_item_other_bg);
				txtContent.setTextColor(0xff000000);
			}
			txtContent.setTag(0);
		}
		// 更换背景后恢复原有内边距
		txtContent.setPadding(left, top, right, bottom);
	}
	private void setDefaultTextBubble(TextView txtContent, MessageEntity msg, int msgType) {
	}
	
	private void setVoiceBubble(ImageView voiceLayout, MessageEntity msg, int msgType) {
		Integer nOldBubble = (Integer) voiceLayout.getTag();
		int		nBubble = 0;
	
		String  bubbleStr = msg.getBubble();
		if(FuncUtils.isEmptyStr(bubbleStr) == false) {
			nBubble = Integer.valueOf(bubbleStr);
		}
		
		if(nOldBubble != null && nOldBubble.intValue() == nBubble) {
			return ;
		}

		int	left	= voiceLayout.getPaddingLeft();
		int	right	= voiceLayout.getPaddingRight();
		int	top		= voiceLayout.getPaddingTop();
		int	bottom	= voiceLayout.getPaddingBottom();
		boolean bIsUser = (msgType == MESSAGE_TYPE_SEND);
		
		boolean bUseDefBubble = true;
		// 使用自定义的气泡
		if(nBubble != 0) {
			if(bubbleMgr == null) {
				bubbleMgr	= new BubbleManager();
			}
			Drawable normal = bubbleMgr.loadBubblePic(context, nBubble, bIsUser);
			if(normal != null) {
				voiceLayout.setBackgroundDrawable(normal);

				voiceLayout.setTag(nBubble);
				bUseDefBubble = false;
			}
		}
		
		if(bUseDefBubble == true) {
			if(bIsUser == true) {
				voiceLayout.setBackgroundResource(R.drawable.chat_item_my_bg);
			} else {
				voiceLayout.setBackgroundResource(R.drawable.chat_item_other_bg);
			}
			voiceLayout.setTag(0);
		}
		// 更换背景后恢复原有内边距
		voiceLayout.setPadding(left, top, right, bottom);
	}


	
	/**
	 * Both row layouts must contain every one of these ids, because the bind code calls into each
	 * holder field without null checks.
	 */
	private void init_holder(ViewHolder holder, View v, int type) {
		holder.msgContent = (TextView) v.findViewById(R.id.message_content);
		holder.imageFrame = (FrameLayout) v.findViewById(R.id.image_layout);
		holder.imageMsgContent = (BubbleImageView) v.findViewById(R.id.image_message_content);
		holder.progressTv = (MsgUploadTextView) v.findViewById(R.id.text_progress);
		holder.phoneType = (ImageView) v.findViewById(R.id.message_item_image_subscript);
		
		holder.mapFrame = (FrameLayout) v.findViewById(R.id.map_layout);
		holder.addrName = (TextView) v.findViewById(R.id.addr_name);
		holder.mapView = (RoundedImageView) v.findViewById(R.id.map_message_content);
		holder.mapPoint = (ImageView) v.findViewById(R.id.map_point);
		
		holder.voiceLayout = (LinearLayout) v.findViewById(R.id.voice_layout);
		holder.voiceBgLayout = (FrameLayout) v.findViewById(R.id.voice_bg_ctr);
		holder.voiceBgView = (ImageView) v.findViewById(R.id.voice_bg);
		holder.voicePlayView = (ImageView) v.findViewById(R.id.voice_play);
		holder.voiceTimeView = (TextView) v.findViewById(R.id.tv_length);
		holder.voiceUnReadView = (ImageView) v.findViewById(R.id.iv_unread_voice);
		
		holder.msgTime = (TextView) v.findViewById(R.id.message_time);
		holder.head = (RoundedImageView) v.findViewById(R.id.user_portrait);
		// The avatar, failed icon and match avatar share this adapter as their click listener;
		// onClick tells them apart by view id.
		holder.head.setOnClickListener(this);
		holder.gifView = (GifImageView) v.findViewById(R.id.message_gif);
		holder.stateIv = (ImageView) v.findViewById(R.id.message_state);
		holder.stateTv = (TextView) v.findViewById(R.id.message_state_tv);
		holder.fail = (ImageView) v.findViewById(R.id.message_state_failed);
		holder.msgProgress = (CircularProgressBar) v.findViewById(R.id.message_state_progress);
		holder.fail.setOnClickListener(this);
		holder.bubbleLayout = (RelativeLayout) v.findViewById(R.id.message_layout_bubble);
		holder.systemHimt = (TextView) v.findViewById(R.id.message_system_tip);
		holder.centerLayout = (LinearLayout) v.findViewById(R.id.message_layout_center);
		holder.floatLayout = (TextView) v.findViewById(R.id.message_layout_float);
		
		holder.matchLayout = (LinearLayout)v.findViewById(R.id.msg_item_math_layout);
		holder.matchHead = (SimpleDraweeView)v.findViewById(R.id.msg_match_item_head);
		holder.matchName = (TextView)v.findViewById(R.id.msg_match_item_name);
		holder.matchDistance = (TextView)v.findViewById(R.id.msg_match_item_distance);
		holder.matchDes = (TextView)v.findViewById(R.id.msg_match_item_des);
		holder.matchHead.setOnClickListener(this);
		
		holder.compoundView = (LinearLayout)v.findViewById(R.id.message_content_compound);
		holder.compoundThumbPic = (SimpleDraweeView)v.findViewById(R.id.message_content_compound_pic);
		holder.compoundTitle = (TextView)v.findViewById(R.id.message_content_compound_comment);
		holder.compoundDesc = (TextView)v.findViewById(R.id.message_content_compound_des);
		holder.compoundArr = (RelativeLayout)v.findViewById(R.id.message_content_arr);
		
		holder.giftLayout = (ImageView)v.findViewById(R.id.message_gift);
		holder.snapText = (TextView)v.findViewById(R.id.message_snap);
	}
	
	// state: 0 上传中, 1 完成, 2 失败, -1 隐藏进度
	public void progressAreaFresh(String msgId, int progress, int state) {
		// Scans every recorded row and updates only the first whose holder shows msgId; state 1
		// leaves the row unchanged.
		for (View item : mViewHolder.keySet()) {
			if (item == null) continue;
			ViewHolder holder = (ViewHolder) item.getTag();
			if (holder != null && msgId != null && msgId.equals(holder.msgId)) {
				if (state == 0) {
					holder.progressTv.setVisibility(View.VISIBLE);
					holder.progressTv.setText(String.valueOf(progress) + "%");
				} else if (state == 1) {
					
				} else if (state == 2) {
					holder.progressTv.setVisibility(View.GONE);
					holder.stateIv.setVisibility(View.GONE);
					holder.stateTv.setVisibility(View.GONE);
					holder.fail.setVisibility(View.VISIBLE);
				} else if (state == -1) {
					holder.progressTv.setVisibility(View.GONE);
				}
				break;
			}
		}
	}

	/**
	 * Notification data must be a Bundle; only image upload progress events with a non-null
	 * message entity are handled.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (data != null) {
			Message msg = Message.obtain();
			msg.obj = data;
			Bundle bd = (Bundle) msg.obj;
			// 图片上传进度通知
			if (bd.getInt("method") == IMEventType.ACTION_UPLOAD_IMAGE_PROGRESS) {
				final String msgId = bd.getString("messageid");
				final int progress = bd.getInt("progress");
				final int status = bd.getInt("status");
				final MessageEntity msgInfo = (MessageEntity) bd.getSerializable("message");
				if (msgInfo == null) {
					return;
				}
				final int oldProgress = msgInfo.getOldProgress();
				// Animates the label one percent per step, every SHOW_PRE_TIME ms, from the last
				// shown value toward the reported one. For example, old 20 and new 25 show 21, 22,
				// 23 and 24, then store 25 as the old progress.
				handler.postDelayed(new Runnable() {
					
					int i = 0;
					@Override
					public void run() {
						if (msgId != null) {
							int msgState = MsgDBHelper.instance(context).getMessageStateByMsgId(msgId);
							// Database states 2 and above mean the send has ended, so the label is
							// hidden and the animation stops.
							if (msgState >= 2) {
								progressAreaFresh(msgId, 0, -1);
								handler.removeCallbacks(this);
								return ;
							} 
							int curProgress = MsgDBHelper.instance(context).getProgressByMsgId(msgId);
							// When the database already holds a higher progress than this event,
							// the event is stale; its value is stored and this animation stops,
							// leaving the display to later events.
							if (progress < curProgress) {
								msgInfo.setOldProgress(progress);
								handler.removeCallbacks(this);
								return ;
							}							
							i++;
							if (oldProgress + i < progress) {
								progressAreaFresh(msgId, oldProgress + i, status);
								handler.postDelayed(this, SHOW_PRE_TIME);
							} else {
								msgInfo.setOldProgress(progress);
								handler.removeCallbacks(this);
							}
						}
					}
				},50);
	
			}
		}
	}
	
	
	/**
	 * Unregisters from the notify center; without this call the center keeps referencing this
	 * adapter and its activity.
	 */
	public void deleteObserver() {
		MessageNotifyCenter.getInstance().deleteObserver(this);
	}


	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.user_portrait:
			// The avatar tag is the view type that getView stored, so the listener learns whether
			// the sender's or the other party's avatar was tapped.
			int type = (Integer) v.getTag();
			if (listener != null) {
				listener.onheadClick(type);
			}
			break;
		case R.id.message_gift:
			String gift_id = (String) v.getTag();
			if(gift_id != null)
				if (giftOpenListener != null) {
					giftOpenListener.onGiftOpen(gift_id);
				}
			break;
		case R.id.message_state_failed:
			MessageEntity msg = (MessageEntity) v.getTag();
			if (listener != null && msg != null) {
				listener.onRetrySend(msg);
			}
			break;
			
		// Tapping the match card avatar always reports type 1, the received side.
		case R.id.msg_match_item_head:
			if(listener != null) {
				listener.onheadClick(1);
			}
			break;

		default:
			break;
		}
	}
}
