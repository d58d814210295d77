/*
 * Wraps a grid and shows an enlarged preview of an item in a popup while that item is held down. A
 * long click reads the item at the pressed position from the adapter, places a popup centred above
 * the pressed cell and asks the shared ImageLoader to load the item's picture URL. When loading
 * completes, the popup's GifImageView is filled with a GifDrawable decoded from a file whose name
 * is the URL's MD5 name under a fixed cache directory. The touch listener on the grid closes the
 * popup when the finger lifts or the gesture is cancelled. The popup lives in one field, so
 * dismiss only reaches the latest one.
 */
package com.brivivan.miao.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.EmoticonInfo;
import com.brivivan.miao.utils.FileUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PreviewGridView extends FrameLayout implements AdapterView.OnItemLongClickListener, View.OnTouchListener {
    private PopupWindow pop;
    private ScrollViewWithGridView gridview;
    private Context context;
    DisplayImageOptions options;

    public PreviewGridView(Context context) {
        this(context, null);
    }

    public PreviewGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageForEmptyUri(R.mipmap.app_default_middle)
                .showImageOnLoading(R.anim.comm_dialog_loading)
                .showImageOnFail(R.mipmap.app_default_middle)
                .cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .build();

        // Inflated without attaching so it can be added below with explicit full-size params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.preview_gridview, this, false);
        gridview = (ScrollViewWithGridView) view.findViewById(R.id.gridview);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        addView(view, params);

        // This view serves as both listeners: the long click opens the preview and the touch
        // listener closes it.
        gridview.setOnItemLongClickListener(this);
        gridview.setOnTouchListener(this);
    }

    public void setGridViewNumColumns(int columns) {
        gridview.setNumColumns(columns);
    }

    public void setAdapter(ListAdapter adapter) {
        gridview.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener lsn) {
        gridview.setOnItemClickListener(lsn);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        // Window coordinates of the pressed cell are the origin for placing the popup.
        int[] locatoin = new int[2];
        v.getLocationInWindow(locatoin);

        EmoticonInfo info = null;
        if (gridview.getAdapter() != null) {
            // Adapter items must be EmoticonInfo; any other type makes this cast throw.
            info = ( EmoticonInfo ) gridview.getAdapter().getItem(position);
            if (info != null) {
                showPopupWindow(context, v, locatoin[0], locatoin[1], info.getPic_url());
            }
        }

        // Returning true consumes the long press, so the grid does not also fire an item click for
        // it.
        return true;
    }

    /**
     * PopupWindow
     */
    public void showPopupWindow(Context context, View v, float x, float y, String url) {
        final View popView = LayoutInflater.from(context).inflate(R.layout.preview_pop, null);
        final GifImageView tv_img = (GifImageView) popView.findViewById(R.id.tv_img);

        pop = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // close it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.update();
        // The popup's measured size is needed before showing it to centre and lift it.
        popView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centres the popup on the cell horizontally and places its bottom at the cell's top; with
        // a cell at x 100, width 80, and a popup width of 200, rawx is 100 + 40 - 100 = 40.
        int rawx = (int) x + v.getMeasuredWidth() / 2 - popView.getMeasuredWidth() / 2;
        int rawy = (int) y - popView.getMeasuredHeight();
        // Only the left edge is clamped; the right edge is not limited.
        if (rawx < 0) {
            rawx = 0;
        }
        // With no room above, the popup moves down by one cell height; for example, a y of 100
        // with a popup height of 150 gives -50, and adding a cell height of 80 gives 30.
        if (rawy < 0) {
            rawy = rawy + v.getMeasuredHeight();
        }

        pop.showAtLocation(popView, Gravity.LEFT | Gravity.TOP, rawx, rawy);

        // The bitmap the library hands back is not shown; the file is decoded again as a GIF so it
        // can animate.
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The file name uses the library's MD5 name generator and the directory is fixed
                // under the SD card base path, so decoding works only if the image was cached
                // there under that name.
                String cacheFile = new Md5FileNameGenerator().generate(imageUri);
                String savePath = FileUtils.getSDCardBasePath(PreviewGridView.this.context) + "/LieHuo/Picture/cache/";
                try {
                    GifDrawable gifFromUri = new GifDrawable(savePath + cacheFile);
                    tv_img.setImageDrawable(gifFromUri);
                    // Refreshes the popup now that its content has changed.
                    pop.update();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // The grid's tag always holds the most recent touch event.
        v.setTag(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            dismiss();
        }
        // Returning false leaves the touch to the grid, so scrolling, clicks and long clicks keep
        // working.
        return false;
    }

    public void dismiss() {
        // Does nothing when no popup has been created or the popup is already closed.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

}
