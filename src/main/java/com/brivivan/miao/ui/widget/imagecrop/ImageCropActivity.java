/*
 * Lets the user pick a photo from device folders and crop a square from it. A screen-wide square
 * crop view sits above a four-column gallery grid inside one scroll view. Scrolling slides the
 * title bar and crop area up and lays out the grid again so it fills the freed space. On release,
 * on the scroll toggle or on a grid tap, a handler snaps the scroll to 0 (crop shown) or
 * mScrollTop (collapsed). Choosing a folder from a popup swaps the grid images and loads the first
 * one. Saving writes the crop to a new media file and returns its Uri as the result.
 */
package com.brivivan.miao.ui.widget.imagecrop;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.ui.interfaces.ObservableScrollViewCallbacks;
import com.brivivan.miao.ui.interfaces.ScrollState;
import com.brivivan.miao.ui.widget.camera.model.CropOverlayView;
import com.brivivan.miao.ui.widget.imagecrop.widget.CropImageView;
import com.brivivan.miao.ui.widget.imagecrop.widget.ScrollViewForCrop;
import com.brivivan.miao.ui.widget.imagepicker.models.ImageFolder;
import com.brivivan.miao.ui.widget.imagepicker.models.ItemModel;
import com.brivivan.miao.ui.widget.imagepicker.models.ViewParams;
import com.brivivan.miao.ui.widget.imagepicker.picker.GalleryAdapter;
import com.brivivan.miao.ui.widget.imagepicker.picker.ImageFolderAdapter;
import com.brivivan.miao.ui.widget.imagepicker.tools.ImageTools;
import com.brivivan.miao.utils.FuncUtils;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 图片裁剪-只截取正方形图片
 */
public class ImageCropActivity extends BaseActivity implements AdapterView.OnItemClickListener, ObservableScrollViewCallbacks {

    private ViewParams mParams;
    private GridView mGridGallery;

    private GalleryAdapter mAdapter;

    private ScrollViewForCrop vLlRoot;
    private CropImageView mCropImageView;
    private MyHandler handler;

    private View vCropOverlay;
    private TextView tvTopTitle;
    private View btn_ok;
    private View vTopLayout;

    private PopupWindow popImageFolder;
    private ImageFolderAdapter mFolderAdapter;

    private ArrayList<ItemModel> mModelsList;
    private ArrayList<ImageFolder> mImageFolders;

    private int screenWidth;
    private int screenHeight;
    /**
     * Scroll offset at which the crop area is fully hidden: the square's height plus one title bar
     * height.
     */
    private int mScrollTop;

    /**
     * 公式：topForGridView=titleBarHeight+imageCropViewHeight+tabBarHeight
     */
    private int topForGridView;
    private DisplayImageOptions mOptions;

    /**
     * Holds the activity weakly so queued scroll messages do not keep a destroyed activity alive;
     * what 1 scrolls to mScrollTop and what 0 scrolls back to the top.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<ImageCropActivity> mActivity;
        public MyHandler(ImageCropActivity activity) {
            mActivity = new WeakReference<ImageCropActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ImageCropActivity activity = mActivity.get();
            // Messages arriving after the activity is collected or while it is finishing are
            // dropped.
            if (activity == null || activity.isFinishing()) return;

            if (msg.what == 1) {
                activity.vLlRoot.smoothScrollTo(0, activity.mScrollTop);
            } else if (msg.what == 0) {
                activity.vLlRoot.smoothScrollTo(0, 0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_crop_layout);

        initView();

        initListener();
    }

    @Override
    protected void onDestroy() {
        // Releases the crop view's image and the loader's memory cache before the base teardown.
        if (mCropImageView != null)
            mCropImageView.clear();
        ImageLoader.getInstance().clearMemoryCache();
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_scroll:
                // Acts as a toggle: at the top it collapses the crop area, and anywhere else it
                // scrolls back to show it.
                if (vLlRoot.getCurrentScrollY() == 0) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(0);
                }
                break;
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.tv_top_title:
                showPopImageFolder(v, mFolderAdapter);
                break;
            case R.id.tv_save:
                Uri uri = mCropImageView.getCropImageUri(FuncUtils.getOutputMediaFile());
                // With no Uri the activity stays open and no result is set.
                if(uri!=null) {
                    setResult(RESULT_OK, getIntent().setData(uri));
                    finish();
                }
                break;
        }
    }

    private void initView() {
        Resources res = getResources();
        screenWidth = res.getDisplayMetrics().widthPixels;
        screenHeight = res.getDisplayMetrics().heightPixels;

        int tabHeight = res.getDimensionPixelSize(R.dimen.top_title_bar_height);

        // E.g. width 1080 and title bar 144 give mScrollTop 1224 and topForGridView 1368, which is
        // also the grid's top margin.
        mScrollTop = screenWidth + tabHeight;
        topForGridView = mScrollTop + tabHeight;


        //顶层透明蒙层：裁剪头部(加一个titleBar的高度)
        View vOverlayTop = getView(R.id.v_transparent_overlay_top);
        // The top overlay covers the title bar plus the square crop area; the bottom one covers
        // the screen minus one title bar.
        vOverlayTop.getLayoutParams().height = mScrollTop;

        //顶层透明蒙层：裁剪底部(减一个titleBar的高度)
        int bottomHeight = screenHeight - tabHeight;
        View vOverlayBottom = getView(R.id.v_transparent_overlay_bottom);
        vOverlayBottom.getLayoutParams().height = bottomHeight;

        handler = new MyHandler(this);
        vLlRoot = (ScrollViewForCrop) getView(R.id.sv_for_crop);
        vLlRoot.setScrollViewCallbacks(this);
        //标题
        tvTopTitle = (TextView) getView(R.id.tv_top_title);
        //裁剪视图
        mCropImageView = (CropImageView) getView(R.id.civ_image_crop);
        vCropOverlay = getView(R.id.rl_crop_overlay);
        // Height equals screen width, which makes the crop region square.
        vCropOverlay.getLayoutParams().height = screenWidth;
        //设置蒙层
        CropOverlayView overlay = (CropOverlayView) getView(R.id.v_overlay_view);

        overlay.setCoverTopHeight(1);

        overlay.setCoverBottomHeight(1);

        overlay.showGuideLines();

        vTopLayout = getView(R.id.rl_crop_top);
        //保存
        btn_ok = getView(R.id.tv_save);
        mParams = new ViewParams(getResources().getDisplayMetrics().density);
        initParams(mParams);

        //图片列表
        mGridGallery = (GridView) getView(R.id.gv_gallery);
        mGridGallery.setOnItemClickListener(this);
        mGridGallery.setNumColumns(mParams.getNumClumns());

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mGridGallery.getLayoutParams();
        params.topMargin = mScrollTop + tabHeight;
        mGridGallery.setLayoutParams(params);

        // No memory or disk caching and RGB_565 decoding keep each full image small in memory;
        // EXIF orientation is applied when decoding.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false).cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();

        mAdapter = new GalleryAdapter(mParams, null);
        mGridGallery.setAdapter(mAdapter);

        //读取所有图片
        mImageFolders = ImageTools.getImageFolderInfos(getContentResolver());
        ImageFolder all = new ImageFolder();
        // With no folders, the all-images entry is still added with count 0 and no cover path, so
        // the title and popup still have an entry.
        if (mImageFolders.size() == 0) {
            all.isSelected = true;
            all.mFolderName = "全部图片";
            all.mCount = 0;
        } else {
            all.isSelected = true;
            all.mFolderName = "全部图片";
            //最新的一张图片
            all.mFirstImagePath = mImageFolders.get(0).mImages.get(0).mPath;
            //统计各文件夹的图片数量，并汇总到全部图片中
            for (ImageFolder infos : mImageFolders) {

                int size = infos.mImages.size();

                infos.mCount = size;

                all.mCount += size;

                // Images are appended folder by folder, so the all-images list keeps the order
                // ImageTools returned.
                all.mImages.addAll(infos.mImages);
            }
        }
        // Inserted at index 0 so the popup lists it first and position 0 means all images.
        mImageFolders.add(0, all);
        changeImageFolder(mImageFolders.get(0).mImages);
        updateTitle(all.mFolderName);
        // Loads and selects the first image; on an empty list resetImg returns without loading
        // anything.
        resetImg(0);

        mFolderAdapter = new ImageFolderAdapter(this, mImageFolders);
    }

    private void initListener() {

        getView(R.id.iv_top_back).setOnClickListener(this);

        btn_ok.setOnClickListener(this);

        getView(R.id.tv_scroll).setOnClickListener(this);

        tvTopTitle.setOnClickListener(this);
    }

    private void loadImage(String path) {
        try {
            // The cache is cleared and GC requested before each decode so the previous full-size
            // bitmap can be freed first.
            ImageLoader.getInstance().clearMemoryCache();
            System.gc();
            Bitmap bm = ImageLoader.getInstance().loadImageSync("file://" + path, mOptions);
            // A missing or recycled bitmap disables save, so saving is only possible once an image
            // has loaded.
            if (bm == null || bm.isRecycled()) {
                btn_ok.setEnabled(false);
                ImageLoader.getInstance().clearMemoryCache();
                System.gc();
            } else {
                btn_ok.setEnabled(true);
                // Both target sizes are screenWidth, matching the square overlay.
                mCropImageView.setDrawable(new BitmapDrawable(getResources(), bm), screenWidth, screenWidth);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            btn_ok.setEnabled(false);
            ImageLoader.getInstance().clearMemoryCache();
            System.gc();
        }
    }

    private void initParams(ViewParams params) {
        //采用裁剪图片的方式
        params.setShownStyle(ViewParams.ShownStyle.ViewAndCrop);

        Resources res = getResources();

        params.setNumClumns(4);

        //勾选框的drawable设置
        params.setCheckBoxDrawableResId(R.drawable.checkbox_selector);

        float padding = res.getDimension(R.dimen.gridview_padding);
        params.setItemPaddingDip(padding);
    }

    private void changeImageFolder(ArrayList<ItemModel> infos) {
        // mModelsList is its own list, so clearing it does not empty the folder's image list.
        if (mModelsList == null) {
            mModelsList = new ArrayList<>();
        }
        mModelsList.clear();
        mModelsList.addAll(infos);

        mAdapter.addAll(mModelsList, false);
    }

    private void updateTitle(String title) {
        if (title != null) {
            tvTopTitle.setText(title);
        }
    }

    private void resetImg(int position) {
        try {
            if (mModelsList == null || mModelsList.size() < (position + 1))
                return;
            loadImage(mModelsList.get(position).mPath);
            mAdapter.setSelected(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPopImageFolder(View anchor, final BaseAdapter adapter) {
        // Built once with the first adapter passed; later calls reuse it and only toggle whether
        // it shows.
        if (popImageFolder == null) {
            View view = View.inflate(this, R.layout.base_list_layout, null);
            ListView lv = (ListView) view.findViewById(R.id.lv_list);
            lv.setDividerHeight(0);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int size = mImageFolders.size();
                    // Only the tapped folder ends up selected, so the list marks exactly one
                    // entry.
                    for (int i = 0; i < size; i++) {
                        if (i == position) {
                            mImageFolders.get(i).isSelected = true;
                        } else {
                            mImageFolders.get(i).isSelected = false;
                        }
                    }
                    adapter.notifyDataSetChanged();

                    ImageFolder folder = mImageFolders.get(position);

                    updateTitle(folder.mFolderName);
                    changeImageFolder(folder.mImages);
                    resetImg(0);

                    // Returns the grid to its first row for the new folder.
                    mGridGallery.smoothScrollToPositionFromTop(0, 0,1);
                    popImageFolder.dismiss();
                }
            });
            // Half the screen wide and as tall as its rows.
            popImageFolder = new PopupWindow(view, (int) (screenWidth * 0.5), ViewGroup.LayoutParams.WRAP_CONTENT);
            popImageFolder.setFocusable(true);
            popImageFolder.setOutsideTouchable(true);
            popImageFolder.setBackgroundDrawable(getResources().getDrawable(R.color.colorTransparent));
            popImageFolder.setAnimationStyle(R.style.image_pick_pop_image_folder_list_style);
        }
        if (popImageFolder.isShowing()) {
            popImageFolder.dismiss();
        } else {
            popImageFolder.showAsDropDown(anchor);
        }
    }

    //===================================GridView上Item点击响应事件=====

    /**
     * 点击Item后回调
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mAdapter == null)
            return;

        ItemModel info = mAdapter.getItem(position);
        if (info != null) {
            loadImage(info.mPath);
        }
        // The selection moves even when no model was found for the position.
        mAdapter.setSelected(position);
        //如果当前未全屏显示
        if (vLlRoot.getCurrentScrollY() != 0) {
            handler.sendEmptyMessage(0);
        }
    }

    //=========================ObservableScrollViewCallbacks===============================================

    //当滚动时
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        int offsetY = -scrollY;
        // Only scrollY of zero or more reaches the layout code.
        if (offsetY <= 0) {
            //上方titleBar和裁剪视图
            ViewHelper.setTranslationY(vTopLayout, offsetY);
            ViewHelper.setTranslationY(vCropOverlay, offsetY);
            //布局位置应该发生变化，否则，只是移动做标
            ViewHelper.setTranslationY(mGridGallery, offsetY);
            // The layout bottom grows by scrollY while the translation lifts the grid by scrollY,
            // so its visible bottom stays at the screen edge: with screenHeight 1920,
            // topForGridView 1368 and scrollY 300, the height becomes 852 and the grid spans 1068
            // to 1920 on screen.
            mGridGallery.layout(0, topForGridView, screenWidth, screenHeight + scrollY);
            mGridGallery.getLayoutParams().height = screenHeight + scrollY - topForGridView;
            mGridGallery.invalidate();
        }
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // On release the scroll snaps: a downward gesture reopens the crop area, and any other
        // state collapses it.
        if (scrollState == ScrollState.DOWN) {
            handler.sendEmptyMessage(0);
        } else {
            handler.sendEmptyMessage(1);
        }
    }
}
