/*
 * Shows up to eight media slots, the first drawn three cells wide, and keeps them in step with the
 * photos list. A click opens a menu to add, replace or delete, and a long press followed by a drag
 * swaps two entries using a floating copy of the slot. Picked images and cut videos come back
 * through onActivityResult and are uploaded in steps: request sign entries, upload the cover and
 * then any video file, and write the returned remote addresses into the list. While an upload is
 * pending, tempReplaceIndex, tempMediaInfo, replaceHeadUrl and uploadEndType describe it, and taps
 * are switched off until handleCommitResult or resetImage ends it.
 */
package com.brivivan.miao.ui.detail;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore.Video;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivivan.miao.R;
import com.brivivan.miao.base.AppApplication;
import com.brivivan.miao.entity.MediaCommitResult;
import com.brivivan.miao.entity.MediaInfo;
import com.brivivan.miao.entity.SignEntity;
import com.brivivan.miao.entity.SignListBean;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Https;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.net.okhttp.progress.listener.UploadListener;
import com.brivivan.miao.ui.dialog.DialogAlert;
import com.brivivan.miao.ui.dialog.DialogConfirm;
import com.brivivan.miao.ui.dialog.DialogMenu;
import com.brivivan.miao.ui.dialog.DialogProgress;
import com.brivivan.miao.ui.interfaces.IMenuItemClickListerer;
import com.brivivan.miao.ui.video.VideoCutActivity;
import com.brivivan.miao.ui.video.util.GetPathFromUri4kitkat;
import com.brivivan.miao.ui.video.util.VideoUtil;
import com.brivivan.miao.ui.vip.VipActivity;
import com.brivivan.miao.ui.widget.imagecrop.ImageCropActivity;
import com.brivivan.miao.utils.BlurUtils;
import com.brivivan.miao.utils.DensityUtils;
import com.brivivan.miao.utils.FileUtils;
import com.brivivan.miao.utils.FuncUtils;
import com.brivivan.miao.utils.GsonUtils;
import com.brivivan.miao.utils.L;
import com.brivivan.miao.utils.PictureUtil;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class UserInfoPhotoFragment extends Fragment implements UploadListener, View.OnTouchListener, View.OnClickListener, View.OnLongClickListener {

	private static final String JPEG = "jpg";
	private static final String MP4 = "mp4";
	/**
	 * Number of slots, and the cap applied to the list size by getPhotoSize.
	 */
	private static final int MAX_PHOTO = 8;
	View main;
	/**
	 * Starts as 5 dp and is overwritten with the pixel value in initView, so it is in pixels only
	 * after initView has run.
	 */
	public int padding = 5;
	private Animation blink, original, flash;
	private DialogProgress loadingDialog;
	private boolean isMove = false;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	private ImageView dragImageView;
	private int dragPointX, dragPointY;
	private int dragOffsetX, dragOffsetY;
	/**
	 * Slot indexes of the dragged item and of the slot under it, with -1 meaning none; exchange
	 * resets both to -1 after each drag ends.
	 */
	private int fromPoint = -1, toPoint = -1;
	/**
	 * temp_img holds the dragged slot's drawable from the long press, so the source slot can get
	 * its image back when the drag leaves a target.
	 */
	private Drawable temp_img, temp_view_img, temp_view_img_topoint;
	private FragmentActivity myActivity;
	private int[] relativeLayout_bgs = { R.mipmap.app_default_middle, R.mipmap.app_default_middle, R.mipmap.app_default_middle, R.mipmap.app_default_middle, R.mipmap.app_default_middle,
			R.mipmap.app_default_middle };
	// 展示照片的信息集合，源数据
	private ArrayList<MediaInfo> photos = null;
	private View[] views = new View[MAX_PHOTO];
	private View[] loadingViews = new View[MAX_PHOTO];
	private ImageView[] addIcons = new ImageView[MAX_PHOTO];
	private SimpleDraweeView[] ivs = new SimpleDraweeView[MAX_PHOTO];
	private int x, y;
	// 8个照片的矩阵坐标位置
	private int[][] points = new int[MAX_PHOTO][4];
	private Vibrator vibrator;
	private int statuBarHeight, itemW;
	private boolean isHeadImage = false;
	/**
	 * Either "jpg" for a photo upload or "jpg,mp4" for a video upload. handleCommitResult compares
	 * it with JPEG to tell a finished photo from a finished video cover.
	 */
	private String uploadEndType = "";
	/**
	 * tempMediaInfo is the item being uploaded. replaceHeadUrl is the item it overwrote, or null
	 * when the item was appended.
	 */
	private MediaInfo tempMediaInfo, replaceHeadUrl;
	private String tempPath, tempVideoPath;
	/**
	 * Slot being filled or replaced; -1 means the next add is appended to the end of the list.
	 */
	private int tempReplaceIndex;
	/**
	 * Empty or failed loads show the small default image. Decoding uses RGB_565 and power-of-two
	 * sampling, and results are cached in memory and on disk.
	 */
	DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.app_default_small).showImageOnFail(R.mipmap.app_default_small).cacheInMemory(true)
			.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
	private DialogMenu head;
	/**
	 * Upload address from the first sign entry. onSuccess uses it to recognise a commit result.
	 */
	private String videoUrlSign;
	private IEnable imp;
	private SignEntity videoSignEntity;
	private Animation tempFlash;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		main = inflater.inflate(R.layout.fragment_userinf_photo, container, false);
		myActivity = getActivity();
		// initView must run before the loop below, because it fills ivs.
		initView(main);
		// 监听 每个view
		for (int i = 0; i < ivs.length; i++) {
			ivs[i].setOnClickListener(this);
			ivs[i].setOnLongClickListener(this);
			ivs[i].setOnTouchListener(this);
			// Drawing cache is enabled here so that onTouch can copy a slot's pixels when a drag
			// starts.
			ivs[i].setDrawingCacheEnabled(true);
		}
		tempFlash = AnimationUtils.loadAnimation(myActivity, R.anim.ueserinfo_photo_scale_in_anim);
		return main;
	}

	/**
	 * 在当前的resume中后去windows矩阵的值
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Screen positions are zero until layout has happened, so the rectangles are captured in a
		// one-shot global layout listener. The listener removes itself at once so initPoints runs
		// only once.
		if (points[0][0] == 0) {
			ivs[0].getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					ivs[0].getViewTreeObserver().removeGlobalOnLayoutListener(this);
					initPoints();
				}
			});
		}
	}

	private void showImage(MediaInfo url, SimpleDraweeView image) {
		// Type 1 items show their resource itself; other types, such as videos, show their
		// thumbnail. The tag stores the item so that onClick can tell filled slots from empty
		// ones.
		ImageLoader.getInstance().displayImage(url.getType() == 1 ? url.getResource() : url.getThumb(), image, defaultOptions);
		image.setTag(R.id.dgv_wobble_tag, url);
	}

	/**
	 * 触摸监听，主要用来拖拽变换
	 * @param v
	 * @param event
	 * @return
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		x = (int) event.getX();
		y = (int) event.getY();
		// Returning false below lets click and long-click handling still receive the events. A
		// drag therefore needs a long press first, which sets isMove.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (points[0][0] == 0) {
				initPoints();
			}
			break;
		case MotionEvent.ACTION_UP:
			// Order matters here: remove the floating copy, make every slot visible again, then
			// commit the swap between fromPoint and toPoint.
			isMove = false;
			stopDrag();
			show();
			exchange();
			break;
		case MotionEvent.ACTION_MOVE:
			if (isMove) {
				// The first move after a long press builds the floating copy. Later moves only
				// reposition it and hit-test the slots.
				if (dragImageView == null) {
					dragPointX = x;
					dragPointY = y;
					// rawX minus x is the touched view's left edge on screen. With dragPointX
					// equal to x at this point, the copy starts aligned with the slot and then
					// follows the finger's movement.
					dragOffsetX = (int) event.getRawX() - x;
					dragOffsetY = (int) event.getRawY() - y;
					v.destroyDrawingCache();
					v.setDrawingCacheEnabled(true);
					v.setDrawingCacheBackgroundColor(0x00000000);
					Bitmap bm = Bitmap.createBitmap(v.getDrawingCache(true));
					Matrix m = new Matrix();
					// Crops 8 pixels off the left and top edges of the copied bitmap before it is
					// floated.
					bm = Bitmap.createBitmap(bm, 8, 8, bm.getWidth() - 8, bm.getHeight() - 8, m, true);
					startDrag(bm, x, y);
					v.setVisibility(View.INVISIBLE);
				} else {
					onDrag(x, y);
					hide();
				}
			}
			break;
		}
		return false;
	}

	/**
	 * 长按监听，主要确定选中从第几个位置开始拖拽得值，以及判断是否让fragment拦截父类的事件
	 */
	@Override
	public boolean onLongClick(View v) {
		int size = getPhotoSize();
		// Only filled slots, whose index is below the list size, can start a drag. Returning true
		// consumes the long press, so no click follows it.
		for (int i = 0; i < size; i++) {
			if (v.equals(ivs[i])) {
				fromPoint = i;
				isMove = true;
				vibrate();
				// Stops main's parent from taking the move events while the drag is in progress.
				main.getParent().requestDisallowInterceptTouchEvent(true);
				temp_img = ivs[i].getDrawable();
				// Hides the add and video overlays on filled slots during the drag.
				// notifyImage(false) in exchange restores them.
				hideAddIcons();
				return true;
			}
		}
		return false;
	}

	/**
	 * 震动
	 */
	private void vibrate() {
		if (vibrator == null) {
			// The vibrator service is looked up once and reused; each long press pulses it for 100
			// ms.
			vibrator = (Vibrator) AppApplication.getInstance().getSystemService(Service.VIBRATOR_SERVICE);
		}
		vibrator.vibrate(100);
	}

	/**
	 * 单击事件监听，有图片时弹出替换或删除菜单，没有图片时弹出添加菜单
	 */
	@Override
	public void onClick(View v) {
		// isHeadImage decides which menu layout and which delete path showAddMenu uses.
		if (v.equals(ivs[0])) {
			isHeadImage = true;
		} else {
			isHeadImage = false;
		}
		// 判断点击的位置是否有图片信息
		MediaInfo urlTag = (MediaInfo) v.getTag(R.id.dgv_wobble_tag);
		if (!FuncUtils.isEmpty(urlTag)) {
			int type = urlTag.getType();
			int size = getPhotoSize();
			// Finds the list index of the tapped item by equals. That index is what a later delete
			// or replace acts on.
			for (int i = 0; i < size; i++) {
				MediaInfo mi = photos.get(i);
				if (urlTag.equals(mi)) {
					tempReplaceIndex = i;
					break;
				}
			}
			showAddMenu(true, type);
		} else {
			// Empty slots 6 and 7 (the seventh and eighth) open the VipActivity dialog instead of
			// the add menu unless the stored "album" value is 1.
			if ((v.equals(ivs[7]) || v.equals(ivs[6])) && SPUtils.getInt("album", 0) != 1) {
				showOpenVipDialog();
				return;
			}
			// -1 makes the next successful pick append a new entry instead of replacing one.
			tempReplaceIndex = -1;
			showAddMenu(false, 1);

		}
	}

	/**
	 * 更新列表里面的数据
	 * @param photos
	 */
	public void updatePhoto(ArrayList<MediaInfo> photos) {
		// A null argument becomes an empty list, so later code can call photos.get and photos.add
		// after this call.
		this.photos = photos == null ? new ArrayList<MediaInfo>() : photos;
		notifyImage(true);
	}

	public ArrayList<MediaInfo> getPhotos() {
		return photos;
	}

	/**
	 * 弹出开通专属相册对话框
	 */
	private void showOpenVipDialog() {
		final DialogConfirm dialogConfirm = new DialogConfirm(getActivity(), DialogConfirm.DIALOG_TYPE_VIP_ALBUM);
		dialogConfirm.show();
		dialogConfirm.setOnBtnClickListener(new DialogConfirm.OnBtnClickListener() {
			@Override
			public void onSureClick() {
				dialogConfirm.dismiss();
				Intent mIntent = new Intent(getActivity(), VipActivity.class);
				// Opens VipActivity with the extra "vip" set to 21009.
				mIntent.putExtra("vip", 21009);
				startActivity(mIntent);
			}

			@Override
			public void onCancelClick() {

			}
		});
	}

	// 弹出选择修改照片的对话框
	private void showAddMenu(final boolean hasImage, int mediaType) {
		// A new menu is built only when none is showing, so repeated taps do not stack menus.
		if (head == null || !head.isShowing()) {
			head = new DialogMenu(myActivity);
			head.setOnMenuItemClickListener(new IMenuItemClickListerer() {

				@Override
				public void onMenuItemClick(int position) {
					// Position -1 deletes when a non-head slot holds an item; otherwise it opens
					// ImageCropActivity with request code 2. A delete is refused while the list
					// has only one item.
					if (position == -1) {
						if (hasImage && !isHeadImage) {

							int size = getPhotoSize();
							if (size == 1) {
								T.show("请上传更多照片后再执行删除操作！");
							} else {
								showDeleteDialog();
							}
						} else {// 修改相册照片
							Intent in = new Intent(myActivity, ImageCropActivity.class);
							startActivityForResult(in, 2);
						}
					} else if (position == -2) {
						// Position -2 deletes when the head slot holds an item; otherwise it opens
						// the system content picker for video with request code 5.
						if (hasImage && isHeadImage) {
							int size = getPhotoSize();
							if (size == 1) {
								T.show("请上传更多照片后再执行删除操作！");
							} else {
								showDeleteDialog();
							}
						} else {
							final Intent in = new Intent(Intent.ACTION_GET_CONTENT);// 选择本地视频
							in.setType("video/*");
							startActivityForResult(in, 5);
						}
					} else if (position == 1) {
						final Intent in = new Intent(Intent.ACTION_GET_CONTENT);// 选择本地视频
						in.setType("video/*");
						startActivityForResult(in, 5);
					}
				}
			});
			head.show();
			if (hasImage) {
				// The head slot with an item gets a replace entry and a delete entry whose text
				// depends on the item type. Other filled slots get a single delete entry.
				if (isHeadImage) {
					head.setMenuItemTopText(View.VISIBLE, myActivity.getResources().getString(R.string.userinfo_photo_replace));
					head.setMenuItemMiddle1Text(View.GONE, myActivity.getString(R.string.userinfo_video_add));
					head.setMenuItemMiddle2Text(View.GONE, null);
					if (mediaType == 1) {
						// 删除图片
						head.setMenuItemBottomText(View.VISIBLE, myActivity.getString(R.string.userinfo_photo_delete));
					} else {
						// 删除视频
						head.setMenuItemBottomText(View.VISIBLE, myActivity.getString(R.string.userinfo_video_delete));
					}
				} else {
					if (mediaType == 1) {
						// 删除图片
						head.setSingleItemText(myActivity.getResources().getString(R.string.userinfo_photo_delete));
					} else {
						// 删除视频
						head.setSingleItemText(myActivity.getResources().getString(R.string.userinfo_video_delete));
					}
				}
			} else {
				// An empty slot offers to add a photo (top entry) or a video (bottom entry).
				head.setMenuItemTopText(View.VISIBLE, myActivity.getResources().getString(R.string.userinfo_photo_add));
				head.setMenuItemMiddle1Text(View.GONE, null);
				head.setMenuItemMiddle2Text(View.GONE, null);
				head.setMenuItemBottomText(View.VISIBLE, myActivity.getString(R.string.userinfo_video_add));
			}
		}
	}

	/**
	 * 弹出删除对话框
	 */
	private void showDeleteDialog() {
		DialogAlert delete = new DialogAlert(myActivity);
		delete.show();
		delete.setTitle("提示");
		delete.setContent(myActivity.getString(R.string.userinfo_photo_delet_tips));
		delete.setOKButton(myActivity.getString(R.string.ok), new DialogAlert.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Removes the entry found in onClick, then reloads every slot. That shifts later
				// items left and resets the freed trailing slots to empty.
				if (tempReplaceIndex != -1) {
					photos.remove(tempReplaceIndex);
				}
				notifyImage(true);
			}
		});
		delete.setCancelButton(myActivity.getString(R.string.cancel), null);
	}

	/**
	 * 隐藏已有照片上的ICON
	 */
	private void hideAddIcons() {
		int size = getPhotoSize();
		// Only filled slots are touched; empty slots keep their add icon visible.
		for (int i = 0; i < size; i++) {
			addIcons[i].setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 刷新全局数据
	 */
	private synchronized void notifyImage(boolean shouldLoading) {
		// 获取全局数据的大小，用来完成相应的界面改变
		int size = getPhotoSize();
		// Filled slots show a video icon for type 3 and no overlay otherwise. Images are reloaded
		// only when shouldLoading is true, so after a swap exchange can refresh overlays without a
		// reload.
		for (int i = 0; i < size; i++) {
			// 从相片集合里面获取相应的记录，并赋值给相应的SimpleDraweeViews
			MediaInfo mi = photos.get(i);
			if (mi.getType() == 3) {
				addIcons[i].setVisibility(View.VISIBLE);
				addIcons[i].setImageResource(R.mipmap.video_icon);
			} else {
				addIcons[i].setVisibility(View.INVISIBLE);
				addIcons[i].setImageResource(R.mipmap.add_icon);
			}
			if (shouldLoading) {
				showImage(mi, ivs[i]);
			}
		}
		// Slots past the list are reset to empty and their tag is cleared, so onClick treats them
		// as empty. For example, with 5 items, slots 5 to 7 are reset, and slots 6 and 7 show the
		// lock icon unless "album" is 1.
		for (int j = size; j < MAX_PHOTO; j++) {
			addIcons[j].setVisibility(View.VISIBLE);
			addIcons[j].setImageResource(R.mipmap.add_icon);
			if (j >= 6 && SPUtils.getInt("album", 0) != 1) {
				ivs[j].setImageResource(R.mipmap.main_photo_lock_icon);
			} else {
				ivs[j].setImageResource(R.mipmap.app_default_middle);
			}
			ivs[j].setTag(R.id.dgv_wobble_tag, null);
		}
	}

	/**
	 * 获取全局数据的大小，最大只能是8，如果大于8只截取前8位
	 */
	private int getPhotoSize() {
		// A null list counts as 0 and a longer list is capped: 10 items gives 8.
		int i = photos == null ? 0 : photos.size();
		i = i > MAX_PHOTO ? MAX_PHOTO : i;
		return i;
	}

	/**
	 * 更新单个item的UI
	 * @param i
	 */
	private synchronized void notifyImage(int i, boolean upLoadSuccess) {
		// Refreshes one slot. -1 or an index past the array is ignored. On failure the slot is
		// reset to the empty look, and its tag is cleared so it reads as empty.
		if (i != -1 && i < ivs.length) {
			if (upLoadSuccess) {
				MediaInfo mi = photos.get(i);
				if (mi.getType() == 3) {
					addIcons[i].setImageResource(R.mipmap.video_icon);
					addIcons[i].setVisibility(View.VISIBLE);
				} else {
					addIcons[i].setImageResource(R.mipmap.add_icon);
					addIcons[i].setVisibility(View.INVISIBLE);
				}

				showImage(mi, ivs[i]);
			} else {
				addIcons[i].setVisibility(View.VISIBLE);
				addIcons[i].setImageResource(R.mipmap.add_icon);
				ivs[i].setImageResource(R.mipmap.app_default_middle);
				ivs[i].setTag(R.id.dgv_wobble_tag, null);
			}
		}
	}

	/**
	 * 初始化View
	 * @param view
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initView(View view) {
		DisplayMetrics outMetrics = new DisplayMetrics();
		myActivity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		int displayWidth = outMetrics.widthPixels;
		// 转为像素
		padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, outMetrics);
		// The screen width is split into four cells with seven paddings between and around them.
		// For example, 1080 px at 3x density gives padding 15 and itemW (1080 - 105) / 4 = 243.
		itemW = (displayWidth - padding * 7) / 4;
		// 状态栏高度
		statuBarHeight = DensityUtils.getStatusBarHeight(myActivity);
		// 拿到8个view对象
		views[0] = view.findViewById(R.id.image1);
		views[1] = view.findViewById(R.id.image2);
		views[2] = view.findViewById(R.id.image3);
		views[3] = view.findViewById(R.id.image4);
		views[4] = view.findViewById(R.id.image5);
		views[5] = view.findViewById(R.id.image6);
		views[6] = view.findViewById(R.id.image7);
		views[7] = view.findViewById(R.id.image8);
		for (int i = 0; i < MAX_PHOTO; i++) {
			// 初始化每个view
			addIcons[i] = (ImageView) views[i].findViewById(R.id.view_photo_add_img);
			loadingViews[i] = views[i].findViewById(R.id.view_photo_loading);
			ivs[i] = (SimpleDraweeView) views[i].findViewById(R.id.view_photo_img);
			// 重新确定每个view的宽高
			if (i == 0) {
				// 头部照片占3格宽
				int w = itemW * 3 + padding * 2;
				ivs[i].getLayoutParams().height = w;
				ivs[i].getLayoutParams().width = w;
				loadingViews[i].getLayoutParams().width = w;
				loadingViews[i].getLayoutParams().height = w;
			} else {
				ivs[i].getLayoutParams().height = itemW;// 其余照片为1格
				ivs[i].getLayoutParams().width = itemW;// 其余照片为1格
				loadingViews[i].getLayoutParams().width = itemW;
				loadingViews[i].getLayoutParams().height = itemW;
			}
			// Overlays and loading masks start hidden; notifyImage and showLoadingMask turn them
			// on later.
			addIcons[i].setVisibility(View.INVISIBLE);
			loadingViews[i].setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * ====================================================================== ================================ 一下全部是有关于拖拽的一些方法
	 * ================================
	 */

	private void startDrag(Bitmap bm, int x, int y) {
		// Removes any earlier floating copy first, so only one overlay exists at a time.
		stopDrag();
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowParams.x = x - dragPointX + dragOffsetX;
		// The copy is placed 40 pixels above the matching slot position and drawn at half opacity.
		windowParams.y = y - dragPointY + dragOffsetY - 40;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.alpha = 0.5f;
		ImageView iv = new ImageView(myActivity);
		iv.setImageBitmap(bm);
		windowManager = (WindowManager) myActivity.getSystemService("window");
		windowManager.addView(iv, windowParams);
		dragImageView = iv;
	}

	private void stopDrag() {
		if (dragImageView != null) {
			// Removes the overlay from the window manager that added it and clears the reference,
			// so a later ACTION_MOVE builds a new copy.
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
	}

	private void onDrag(int x, int y) {
		if (dragImageView != null) {
			windowParams.alpha = 0.5f;
			windowParams.x = x - dragPointX + dragOffsetX;
			// Uses the same formula as startDrag, so the copy keeps its offset from the finger.
			windowParams.y = y - dragPointY + dragOffsetY - 40;
			windowManager.updateViewLayout(dragImageView, windowParams);
		}
	}

	// 获得全局坐标
	private int[] getPoint(View v) {
		// Returns {left, top, right, bottom} in screen coordinates, the layout that hide tests
		// against.
		int[] point = new int[4];
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		point[0] = location[0];
		point[1] = location[1];
		point[2] = point[0] + v.getWidth();
		point[3] = point[1] + v.getHeight();
		return point;
	}

	// 获得中心点坐标
	private int[] getCenterPoint(View v) {
		int[] point = new int[2];
		// A null view gives {0, 0}.
		if (v != null) {
			v.getLocationOnScreen(point);
			point[0] = point[0] + v.getWidth() / 2;
			point[1] = point[1] + v.getHeight() / 2;
		}
		return point;
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void hide() {
		int[] point = getCenterPoint(dragImageView);
		// A centre below the grid cancels the target and leaves the source hidden. The limit is
		// itemW * 4 + padding * 5 plus DensityUtils.dip2px(50) and the status bar height; with 243
		// and 15 the first part is 1047.
		if (point[1] >= itemW * 4 + padding * 5 + DensityUtils.dip2px(50) + statuBarHeight) {
			ivs[fromPoint].setVisibility(View.INVISIBLE);// 隐藏原始位置
			toPoint = -1;
		} else {
			int size = getPhotoSize();
			for (int i = 0; i < size; i++) {
				// When the floating copy's centre is inside a visible filled slot, that slot
				// becomes the target and is hidden, and onExchange shows its image in the source
				// slot as a preview. Slots not under the centre are made visible again, and
				// leaving the previous target undoes the preview.
				if (point[0] > points[i][0] && point[1] > points[i][1] && point[0] < points[i][2] && point[1] < points[i][3]) {
					if (ivs[i].getVisibility() == View.VISIBLE) {
						toPoint = i;
						onExchange();
						ivs[i].setVisibility(View.INVISIBLE);
					}
				} else {
					if (toPoint == i) {
						toPoint = -1;
						onExchange();
					}
					if (!ivs[i].isShown()) {
						ivs[i].setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	private void show() {
		// Makes all eight slots visible again, including the hidden source and target.
		for (int i = 0; i < ivs.length; i++) {
			if (ivs[i].getVisibility() != View.VISIBLE) {
				ivs[i].setVisibility(View.VISIBLE);
			}
			ivs[i].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化矩阵坐标
	 */
	private synchronized void initPoints() {
		for (int i = 0; i < points.length; i++) {
			// Captures every slot's screen rectangle. It runs only after layout, when
			// getLocationOnScreen gives real values.
			points[i] = getPoint(ivs[i]);
		}
	}

	/**
	 * 交换照片 从From交换到To
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void exchange() {
		if (fromPoint != -1 && toPoint != -1 && fromPoint != toPoint) {
			// The source slot takes the target's image and the target takes temp_img. The two list
			// entries and view tags are swapped to match, so dragging slot 2 onto slot 0 makes
			// that item the head.
			ivs[fromPoint].setImageDrawable(ivs[toPoint].getDrawable());
			ivs[toPoint].setImageDrawable(temp_img);
			MediaInfo urlFrom = photos.get(fromPoint);
			photos.set(fromPoint, photos.get(toPoint));
			photos.set(toPoint, urlFrom);
			ivs[fromPoint].setTag(R.id.dgv_wobble_tag, photos.get(fromPoint));
			ivs[toPoint].setTag(R.id.dgv_wobble_tag, photos.get(toPoint));
			fromPoint = -1;
			toPoint = -1;
		} else {
			fromPoint = -1;
			toPoint = -1;
		}
		// Refreshes icons only; the drawables were already swapped above.
		notifyImage(false);
	}

	/**
	 * 交换照片 但是还没有停掉
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void onExchange() {
		if (fromPoint != -1 && toPoint != -1 && fromPoint != toPoint) {
			ivs[fromPoint].setImageDrawable(ivs[toPoint].getDrawable());
		} else {
			// Without a valid distinct target, the source gets back the drawable saved at the long
			// press.
			ivs[fromPoint].setImageDrawable(temp_img);
		}
	}

	// ================================================================
	// ========================= 以下是有关于添加图片和添加视频的功能
	// ===================================================
	// 打开相册，或者照相的回调，返回url
	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Request code 2 is sent by the crop action in showAddMenu, and 1 is handled the same
			// way. The result must name an existing local file.
			case 1:
			case 2:
				if (data != null && isAdded()) {
					Uri uri = data.getData();
					tempPath = uri.getPath();
					if (tempPath != null && new File(tempPath).exists() && photos != null) {
						int w = DensityUtils.dip2px(125);
						//封面显示效果
						Bitmap bitmap = PictureUtil.getSmallBitmap(tempPath, w, w);
						tempMediaInfo = getMediaInfo("file://" + tempPath, "", 1);
						// Appending sets tempReplaceIndex to the new last index. Replacing keeps
						// the overwritten item in replaceHeadUrl so that resetImage can put it
						// back in slot 0.
						if (tempReplaceIndex == -1) {
							photos.add(tempMediaInfo);
							tempReplaceIndex = photos.size() - 1;
							replaceHeadUrl = null;
						} else {
							replaceHeadUrl = photos.get(tempReplaceIndex);
							photos.set(tempReplaceIndex, tempMediaInfo);
						}
						//显示封面模糊
						try {
							// Shows a blurred copy of the 125 dp preview in the target slot while
							// it uploads; a blur error is only logged.
							BlurUtils.blur(bitmap, ivs[tempReplaceIndex], 20);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// 显示进度条，禁止点击并上传
						showLoadingMask();
						// Clicks and long presses are removed from all slots until the upload
						// ends. handleCommitResult or resetImage puts them back.
						for (int i = 0; i < ivs.length; i++) {
							ivs[i].setOnClickListener(null);
							ivs[i].setOnLongClickListener(null);
						}
						notifyBtnStatus(false);
						uploadEndType = JPEG;
						// "1" is the media type passed with uploadEndType when requesting sign
						// entries.
						uploadMedia("1");
					} else {
						T.show(getResources().getString(R.string.userinfo_photo_upload_fail));
					}
				}
				break;
			case 5:
				if (data != null && isAdded()) {
					Uri uri = data.getData();
					// Request 5 is the video picker. The returned Uri is resolved to a file path
					// before the video is read.
					String path = GetPathFromUri4kitkat.getPath(getActivity(), uri);
					getVideoInfo(path);
				}
				break;
			case 6:
				// Request 6 is VideoCutActivity's result; the cut item is read from the "bdl"
				// bundle under "video".
				Bundle b = data.getBundleExtra("bdl");
				if (b != null) {
					tempMediaInfo = (MediaInfo) b.getSerializable("video");
				}
				uploadVideo();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取选择的视频信息
	 * @param videoPath
	 */
	private void getVideoInfo(String videoPath) {
		if (!TextUtils.isEmpty(videoPath)) {
			int w = DensityUtils.dip2px(125);
			// Builds a MediaInfo for the video with a 125 dp mini thumbnail. null means the path
			// could not be read.
			tempMediaInfo = VideoUtil.getVideoThumbnail(getActivity(), videoPath, w, w, Video.Thumbnails.MINI_KIND);
			if (tempMediaInfo == null) {
				//filePath获取有误，提示重新选择
				T.show("您选择的视频不存在，请重新选择");
			} else if (tempMediaInfo.getDuration() > 5 * 60 * 1000) {
				//超出视频时长限制
				T.show("您选择的视频过大，请重新选择");
			} else {
				//获取视频信息成功，跳转到剪切视频界面
				Bundle bundle = new Bundle();
				bundle.putSerializable("serializable", tempMediaInfo);
				Intent intent = new Intent(getActivity(), VideoCutActivity.class);
				intent.putExtras(bundle);
				// The chosen video is passed to VideoCutActivity, whose result arrives as request
				// code 6.
				startActivityForResult(intent, 6);
			}
		} else {
			//path路径为空，提示重新选择
			T.show("视频获取异常,请重新选择");
		}
	}

	/**
	 * 上传视频
	 */
	private void uploadVideo() {
		if (tempMediaInfo == null) {
			T.show("视频获取异常,请重新选择");
		} else {
			try {
				int w = DensityUtils.dip2px(125);
				// The thumbnail path is uploaded first with the first sign entry. The video path
				// is kept so the cached file can be deleted after both uploads.
				tempPath = tempMediaInfo.getThumb();
				tempVideoPath = tempMediaInfo.getResource();
				Bitmap bitmap = PictureUtil.getSmallBitmap(tempMediaInfo.getThumb(), w, w);
				if (tempReplaceIndex == -1) {
					photos.add(tempMediaInfo);
					tempReplaceIndex = photos.size() - 1;
					replaceHeadUrl = null;
				} else {
					replaceHeadUrl = photos.get(tempReplaceIndex);
					photos.set(tempReplaceIndex, tempMediaInfo);
				}
				//封面显示模糊
				try {
					BlurUtils.blur(bitmap, ivs[tempReplaceIndex], 20);
				} catch (Exception e) {

				}
				// 显示进度条，禁止点击并上传
				showLoadingMask();
				for (int i = 0; i < ivs.length; i++) {
					ivs[i].setOnClickListener(null);
					ivs[i].setOnLongClickListener(null);
				}
				notifyBtnStatus(false);
				// A video upload asks for two sign entries, media types "1,3" with endings
				// "jpg,mp4": one for the cover and one for the video file.
				uploadEndType = JPEG + "," + MP4;
				uploadMedia("1,3");
			} catch (Exception e) {
				L.e(e.getMessage());
				T.show(myActivity, getResources().getString(R.string.userinfo_photo_upload_fail));
			}
		}
	}

	private void notifyBtnStatus(boolean enabled) {
		if (imp != null) {
			// The host, if one is set, gets false when an upload starts and true when it ends.
			imp.notify(enabled);
		}
	}

	/**
	 * 只在正在上传的位置显示加载遮罩
	 */
	private void showLoadingMask() {
		// Only the slot at tempReplaceIndex shows its loading mask. With -1, as after an upload
		// ends, every mask is hidden.
		for (int i = 0; i < MAX_PHOTO; i++) {
			if (i == tempReplaceIndex) {
				loadingViews[tempReplaceIndex].setVisibility(View.VISIBLE);
			} else {
				loadingViews[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	// ==============================================================================
	// ================================= 网络请求回调 =================================
	// ==============================================================================

	/**
	 * 网络请求回调 成功
	 */
	@Override
	public void onSuccess(String url, Object obj) {
		// Callbacks are routed by url. The sign list is handled first; a url equal to videoUrlSign
		// is an upload commit; any other url resets the pending slot.
		if (TextUtils.equals(url, Urls.GET_UPLOAD_SIGN)) {
			// jpg,mp4
			handleData((SignListBean) obj);
		} else if (TextUtils.equals(url, videoUrlSign)) {
			handleCommitResult((String) obj);
		} else {
			resetImage();
			notifyBtnStatus(true);
		}
	}

	/**
	 * 网络请求回调 失败
	 */
	@Override
	public void onFailure(int code, String url, String error) {
		// Each error code gets its own message, and the pending slot is reset in every case.
		switch (code) {
		case Https.ERROR_FAIL:
			T.showDefaultFailToast();
			break;
		case Https.ERROR_NO_NETWORK:
			T.showNoNetWorkToast();
			break;
		case Https.ERROR_PARSE:
			T.showParseFailToast();
			break;
		default:
			T.show(R.string.userinfo_photo_upload_fail);
			break;
		}
		resetImage();
		notifyBtnStatus(true);
	}

	/**
	 * 上传进度，不做处理
	 */
	@Override
	public void onProgress(long currentBytes, long contentLength, boolean done) {
	}

	// *******************************************************************************
	// ***************************** 以下为文件上传的流程 *******************************
	// *******************************************************************************

	private void uploadMedia(String mediaType) {
		// Requests sign entries for the media types and endings. The response arrives in onSuccess
		// under Urls.GET_UPLOAD_SIGN.
		AppApis.getUploadSign(mediaType, uploadEndType, this);
	}

	/**
	 * 请求上传返回资源
	 * @param signList
	 */
	private void handleData(final SignListBean signList) {
		if (signList != null) {
			if (signList.getList() != null && signList.getList().size() > 0) {
				if (tempMediaInfo != null) {
					// The first entry uploads tempPath, which is the photo or the video cover. A
					// second entry, when present, is kept for the video file.
					videoUrlSign = signList.getList().get(0).getUpload();
					uploadToAlliOss(signList.getList().get(0), tempPath);//处理照片或视频封面
					if (signList.getList().size() >= 2) {
						videoSignEntity = signList.getList().get(1);//处理视频资源
					}
				}
			} else {
				// An empty sign list or a null result undoes the pending slot and re-enables the
				// host.
				T.show("上传失败,请稍后重试");
				resetImage();
				notifyBtnStatus(true);
			}
		} else {// 获取OSS上传标志失败
			T.show("上传失败,请稍后重试");
			resetImage();
			notifyBtnStatus(true);
		}
	}

	/**
	 * 处理上传的结果
	 * @param json
	 */
	private synchronized void handleCommitResult(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// The payload is read from the JSON "data" field. Any parse or lookup failure goes to
			// the catch block, which resets the slot.
			MediaCommitResult result = GsonUtils.get().fromJson(jsonObject.getString("data"), MediaCommitResult.class);
			if (result.getType() == 1) {
				// For a photo ("jpg") a type 1 result finishes the upload. The remote resource
				// goes into the list, the slot is refreshed, and taps and the host are re-enabled.
				if (TextUtils.equals(JPEG, uploadEndType)) {//照片资源
					tempMediaInfo.setResource(result.getResource());
					photos.set(tempReplaceIndex, tempMediaInfo);
					notifyImage(tempReplaceIndex, true);
					tempReplaceIndex = -1;
					showLoadingMask();
					for (int i = 0; i < ivs.length; i++) {
						ivs[i].setOnClickListener(this);
						ivs[i].setOnLongClickListener(this);
					}
					isHeadImage = false;
					notifyBtnStatus(true);
					return;
				} else {//视频封面
					// For a video, a type 1 result is the cover. Its remote address becomes the
					// thumb, and then the local video file is uploaded with the second sign entry.
					tempMediaInfo.setThumb(result.getResource());
					if (videoUrlSign != null) {
						uploadToAlliOss(videoSignEntity, tempMediaInfo.getResource());
					}
				}
			} else {//视频资源
				tempMediaInfo.setResource(result.getResource());
			}
			// The upload is finished only when thumb and resource are both http or both https
			// URLs. After the cover upload the resource is still a local path, so this waits for
			// the video upload to finish.
			if ((URLUtil.isHttpUrl(tempMediaInfo.getThumb()) && URLUtil.isHttpUrl(tempMediaInfo.getResource())) || (URLUtil.isHttpsUrl(tempMediaInfo.getThumb()) && URLUtil.isHttpsUrl(tempMediaInfo.getResource()))) {
				// 准备刷新视图
				photos.set(tempReplaceIndex, tempMediaInfo);
				notifyImage(tempReplaceIndex, true);
				tempReplaceIndex = -1;
				showLoadingMask();
				for (int i = 0; i < ivs.length; i++) {
					ivs[i].setOnClickListener(this);
					ivs[i].setOnLongClickListener(this);
				}
				isHeadImage = false;
				notifyBtnStatus(true);
				// 删除上传视频的缓存文件
				FileUtils.deleteTempFile(tempVideoPath);
			}
		} catch (Exception e) {
			T.show(myActivity, getResources().getString(R.string.userinfo_photo_upload_fail));
			resetImage();
			notifyBtnStatus(true);
		}
	}

	private void uploadToAlliOss(SignEntity signEntity, String filePath) {
		// Passes every field of the sign entry to AppApis together with the local file. The result
		// comes back through this fragment's callbacks.
		AppApis.uploadToAlliOss(signEntity.getHost(), signEntity.getUpload(),filePath,signEntity.getType(), signEntity.getAccessid(), signEntity.getPolicy(), signEntity.getSignature(), signEntity.getCallback(), signEntity.getFilename(), this);
	}

	private void resetImage() {
		// After a failed upload, slot 0 gets back the item it replaced, if any. Otherwise the
		// item is removed from the list.
		if (tempReplaceIndex == 0 && replaceHeadUrl != null) {
			photos.set(tempReplaceIndex, replaceHeadUrl);
		} else {
			photos.remove(tempReplaceIndex);
		}
		// Resets the pending slot to the empty look. Then the pending state is cleared, masks are
		// hidden and taps are restored.
		notifyImage(tempReplaceIndex, false);
		tempReplaceIndex = -1;
		showLoadingMask();
		for (int i = 0; i < ivs.length; i++) {
			ivs[i].setOnClickListener(this);
			ivs[i].setOnLongClickListener(this);
		}
		isHeadImage = false;
		uploadEndType = "";
	}

	/**
	 * 显示加载框
	 */
	protected void showLoadingDialog(String res) {
		// The progress dialog is created once and reused; each call shows it and updates its
		// message.
		if (loadingDialog == null) {
			loadingDialog = new DialogProgress(myActivity);
		}
		loadingDialog.show();
		loadingDialog.setMsg(res);
	}

	protected void dismissLoadingDialog() {
		try {
			// Any exception thrown while dismissing is ignored.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Host callback set through setIEnable. notifyBtnStatus calls it with false when an upload
	 * starts and true when it ends.
	 */
	interface IEnable {
		void notify(boolean enable);
	}

	private MediaInfo getMediaInfo(String path, String thumb, int type) {
		// Builds a MediaInfo from a resource path, a thumbnail and a type code, such as 1 for a
		// picked photo.
		MediaInfo info = new MediaInfo();
		info.setResource(path);
		info.setThumb(thumb);
		info.setType(type);
		return info;
	}

	@Override
	public void onDestroy() {
		// The two cache folders are cleared on a background thread; onDestroy does not wait for it
		// to finish.
		new Thread(new Runnable() {

			@Override
			public void run() {
				FileUtils.deleteDir(FileUtils.getFilePath(null, "/PhotoApp/Picture/Video"), false);
				FileUtils.deleteDir(FileUtils.getFilePath(null, "/PhotoApp/Picture/VideoTemp"), false);
			}
		}).start();
		super.onDestroy();
	}

	public void setIEnable(IEnable imp) {
		// May stay unset; notifyBtnStatus checks for null before calling it.
		this.imp = imp;
	}
}
