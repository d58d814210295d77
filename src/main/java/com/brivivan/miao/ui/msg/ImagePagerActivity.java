/*
 * Full-screen pager over the images stored for one conversation, opening at the image that was
 * tapped. onCreate loads the list from the message database for the uid extra and finds the index
 * whose URL equals the url extra. It then builds one ImageDetailFragment per image and keeps the
 * "n of total" indicator and currentPosition in step through the page listener. The save button
 * copies the current image into a picture folder on external storage. For URL-type images the file
 * comes from the image loader's disk cache; local images use their stored path directly. The pager
 * position survives recreation through the saved-state bundle.
 */
package com.brivivan.miao.ui.msg;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.entity.General;
import com.brivivan.miao.entity.ImageInfo;
import com.brivivan.miao.im.db.MsgDBHelper;
import com.brivivan.miao.ui.fragment.ImageDetailFragment;
import com.brivivan.miao.ui.widget.HackyViewPager;
import com.brivivan.miao.utils.FileUtils;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImagePagerActivity extends BaseActivity {

    public static final String EXTRA_IMAGE_URL = "image_url";
    public static final String EXTRA_IMAGE_UID = "image_uid";

    private HackyViewPager mPager;
    private int pagerPosition;
    private TextView indicator;
    private String imageUrl;
    private long uid;
    private Context mContext;
    private View mSaveBtn;
    /**
     * Index most recently reported by onPageSelected. It starts at 0 and is the value the save
     * button reads.
     */
    private int currentPosition;

    /**
     * The adapter holds this same list reference, so loadImageUrl must fill it before the adapter
     * is built.
     */
    ArrayList<ImageInfo> imageInfoList = new ArrayList<ImageInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used only in savePic, to get the external storage base path.
        mContext = getBaseContext();
        setContentView(R.layout.image_detail_pager);

        imageUrl = getIntent().getStringExtra(EXTRA_IMAGE_URL);
        uid = getIntent().getLongExtra(EXTRA_IMAGE_UID, 0);
        loadImageUrl(uid);
        if (imageInfoList != null && imageInfoList.size() > 0) {
            // The loop never breaks, so when several entries share the URL the last match wins.
            // With no match, pagerPosition stays 0.
            for (int i = 0; i < imageInfoList.size(); i++) {
                ImageInfo imageinfo = imageInfoList.get(i);
                if (imageUrl != null && imageinfo != null && imageinfo.getUrl().equals(imageUrl)) {
                    pagerPosition = i;
                }
            }
        }
        mPager = (HackyViewPager) findViewById(R.id.pager);
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageInfoList);
        mPager.setAdapter(mAdapter);
        indicator = (TextView) findViewById(R.id.indicator);
        mSaveBtn = findViewById(R.id.savebtn);
        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageInfoList.isEmpty()) {
                    return;
                }
                String url = imageInfoList.get(currentPosition).getUrl();
                boolean isUrlType = imageInfoList.get(currentPosition).isUrlType();
                // A URL-type image is saved from the image loader's disk-cache file. Otherwise the
                // stored URL is already a local file path.
                if (isUrlType) {
                    final String sourceFilePath = ImageLoader.getInstance().getDiscCache().get(url).getPath();
                    savePic(sourceFilePath);
                } else {
                    savePic(url);
                }
            }
        });
        // The indicator is first filled from the viewpager_indicator string with page 1 and the
        // adapter's count, for example 1 and 5 for five images.
        CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
        indicator.setText(text);
        // 更新下标
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pos) {
                currentPosition = pos;
                // pos is zero-based, so selecting the third page shows 3.
                CharSequence text = getString(R.string.viewpager_indicator, pos + 1, mPager.getAdapter().getCount());
                indicator.setText(text);
            }

        });
        // A position saved by a previous instance overrides the one matched from the URL.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);

        }
        mPager.setCurrentItem(pagerPosition);
    }

    /**
     * The target is the source file name plus ".JPEG" in /LieHuo/Picture/Chat_Icon/. A missing
     * source, an existing target or an absent SD card each only shows a toast.
     */
    private void savePic(String sourceFilePath) {
        if (FileUtils.hasSDCard()) {
            String fileName = FileUtils.getFileName(sourceFilePath);
            String path = FileUtils.getSDCardBasePath(mContext);
            // This full path is used only for the existence check. The copy target is built by
            // FileUtils.createFile from the same folder and file name.
            String newFileName = path + "/LieHuo/Picture/Chat_Icon/" + fileName + ".JPEG";

            if (!FileUtils.isFileExist(sourceFilePath)) {
                T.show("图片正在加载或不存在！");
            } else if (!FileUtils.isFileExist(newFileName)) {
                try {
                    FileUtils.copyFile(new File(sourceFilePath),
                            FileUtils.createFile("/LieHuo/Picture/Chat_Icon/", fileName + ".JPEG"));
                    T.show("保存成功！");
                } catch (IOException e) {
                    // A failed copy is printed, and a failure toast is shown.
                    e.printStackTrace();
                    T.show("保存失败！");
                }
            } else {
                T.show("已保存过该图片！");
            }
        } else {
            T.show("SD卡不存在！");
        }
    }

    private static final String STATE_POSITION = "STATE_POSITION";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the visible page so that onCreate can restore it.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    /**
     * Fragments for pages away from the current one are destroyed and only their saved state is
     * kept.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<ImageInfo> imageInfoList;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<ImageInfo> imageInfoList) {
            super(fm);
            this.imageInfoList = imageInfoList;
        }

        @Override
        public int getCount() {

            // A null list yields zero pages.
            return imageInfoList == null ? 0 : imageInfoList.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = imageInfoList.get(position).getUrl();
            boolean isUrl = imageInfoList.get(position).isUrlType();
            // Each page is a new fragment that receives the image URL and whether it is a URL-type
            // image.
            return ImageDetailFragment.newInstance(url, isUrl);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 本地的所有图片的路径
     */
    private void loadImageUrl(long uid) {
        // Clearing first keeps a repeated call from duplicating entries. The query is for the
        // current user and the given uid, restricted to image messages.
        imageInfoList.clear();
        List<ImageInfo> imageInfo = MsgDBHelper.instance(this).getImagePath(
                SPUtils.Impl.getUid(), uid, General.ETextType.ETT_IMAGE);
        // Adding at index 0 of the just-cleared list keeps the query's order.
        if (!imageInfo.isEmpty()) {
            if (imageInfo.size() >= 0) {
                imageInfoList.addAll(0, imageInfo);
            }
        }
    }
}
