/*
 * Lets the user pull a header image down to enlarge it while the scroll view sits at its top, and
 * springs it back on release. setImageBitMap must run first; until then image is null and touches
 * pass straight to ScrollView. onInterceptTouchEvent and onTouchEvent both mark the drag start on
 * ACTION_DOWN, and onTouchEvent rescales the image matrix and the ViewPager size on each move.
 * ACTION_UP posts a message to mHandler, which shrinks the image step by step and then restores
 * the initial matrix and size. The touch code and the handler share matrix, currentMatrix, scaleY
 * and isBacking.
 */
package com.brivivan.miao.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class ViewPagerImageScrollView extends ScrollView {
    /**
     * True while the handler is shrinking the image back; an ACTION_DOWN in that time starts no
     * drag, so a new pull cannot begin mid-animation.
     */
    private boolean isBacking = false;

    private static final int BACK_SCALE = 0;

    /**
     * 图片缩放
     */
    private int mode = 0;
    /**
     * The only non-zero value of mode; ACTION_MOVE scales only while mode holds it.
     */
    private final int MODE_DRAG = 1;

    private ImageView image;
    private boolean canDrag = true;
    private Bitmap bmp;

    /**
     * 记录初始化后的Matrix
     */
    private Matrix defaultMatrix = new Matrix();

    /**
     * 记录拖拉照片模式中 最后一次Matix
     */
    private Matrix currentMatrix = new Matrix();

    /**
     * Working matrix: each move and each shrink step resets it to currentMatrix and applies one
     * scale, so scales do not pile up within a gesture.
     */
    private Matrix matrix = new Matrix();

    private int displayWidth;

    /**
     * 拖住图片的Y值
     */
    private float scaleY = 0;

    // 记住拖拉图片模式中点击的坐标
    private PointF startPoint = new PointF();

    /**
     * 图片初始时宽度
     */
    private float imgWidth;
    /**
     * 图片已经还原时候的高度
     */

    private float imgHeight;

    private ViewPager bannerPager;
    private View view;

    /**
     * When false, moves still scroll the view but never resize the image.
     */
    public void isDrag(boolean drag) {
        this.canDrag = drag;
    }

    private Context mContext;

    /**
     * 当前滚动的Y值
     */
    private int ScrollY = -1;

    public ViewPagerImageScrollView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public ViewPagerImageScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public ViewPagerImageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * The default display's pixel width becomes both the width and the height of the header.
     */
    private void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager mWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mWm.getDefaultDisplay().getMetrics(dm);
        displayWidth = dm.widthPixels;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    public void setImageBitMap(Bitmap bmp, ImageView iv, ViewPager bannerPager) {
        this.bmp = bmp;
        image = iv;
        this.bannerPager = bannerPager;
        initHead();
    }

    /**
     * The bitmap is scaled to fill the display width, e.g. display 1080 and bitmap 540 give scale
     * 2, and the pager is laid out as a displayWidth square.
     */
    private void initHead() {
        // Scale the image size.
        float scale = (float) displayWidth / bmp.getWidth();
        // Stores the matrix once this call's scale is applied below; the shrink-back ends by
        // restoring it.

        int bmpWidth = displayWidth;
        int bmpHeight = displayWidth;
        imgWidth = bmpWidth;
        imgHeight = bmpHeight;

        // Since the header is square, imgHeight / 2 is its horizontal centre; with y pivot 0 the
        // image grows from its top edge.
        matrix.postScale(scale, scale, imgHeight / 2, 0);
        defaultMatrix.set(matrix);

        image.setImageMatrix(matrix);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                .LayoutParams(bmpWidth, bmpHeight);
        // A new RelativeLayout.LayoutParams replaces the pager's params, so only width and height
        // are set and no layout rules carry over.
        bannerPager.setLayoutParams(layoutParams);
    }

    private OnScrollGesture onScrollGesture;

    /**
     * 拉动图片
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null) {
            return super.onTouchEvent(event);
        } else {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    if (isBacking) {
                        return super.onTouchEvent(event);
                    }
                    int[] position = new int[2];
                    image.getLocationInWindow(position);
                    // A non-negative window y means the image top is not scrolled above the
                    // window, so a pull may start.
                    if (position[1] >= 0) {
                        mode = MODE_DRAG;
                        currentMatrix.set(image.getImageMatrix());
                        startPoint.set(event.getX(), event.getY());
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    ScrollY = getScrollY();
                    //是否可以拉动并且滚动位置为0，防止长图拉动
                    if (canDrag && mode == MODE_DRAG && ScrollY == 0) {
                        float x = event.getX();
                        float y = event.getY();
                        float xMove = x - startPoint.x;
                        float yMove = y - startPoint.y;
                        // Half the finger travel is added to the height, capped at 2.5 times it,
                        // i.e. yMove up to three image heights.
                        if (yMove / 2 + imgHeight <= (imgHeight * 2.5)) {
                            matrix.set(currentMatrix);
                            // E.g. imgHeight 1080 and yMove 400 give s = (200 + 1080) / 1080 ≈
                            // 1.185.
                            float s = (yMove / 2 + imgHeight) / imgHeight;
                            if (yMove > 0) {
                                // scaleY keeps the last downward travel; the shrink-back starts
                                // from it.
                                scaleY = yMove;
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (imgWidth * s), (int) (imgHeight * s));
                                bannerPager.setLayoutParams(layoutParams);
                                matrix.postScale(s, s, imgWidth / 2, 0);
                                image.setImageMatrix(matrix);
                                // Called on every enlarging move.
                                onScrollGesture.onScrollPulldown();
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting a second finger ends the drag, so later moves no longer scale.
                    mode = 0;
                    break;
                case MotionEvent.ACTION_UP:
                    // Posted on every release; with no pull scaleY is 0 and the handler restores
                    // the defaults at once.
                    mHandler.sendEmptyMessage(BACK_SCALE);
                    mode = 0;
                    break;
            }
            return super.onTouchEvent(event);
        }
    }

    private float xDistance, yDistance, xLast, yLast;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The action is not masked, so pointer events fall through to ScrollView.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                if (isBacking) {
                    return super.onInterceptTouchEvent(ev);
                }
                // The drag start is also recorded here because a child that consumes ACTION_DOWN
                // keeps it from onTouchEvent.
                int[] position = new int[2];
                if (image != null) {
                    image.getLocationInWindow(position);
                    if (position[1] >= 0) {
                        mode = MODE_DRAG;
                        currentMatrix.set(image.getImageMatrix());
                        startPoint.set(ev.getX(), ev.getY());
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
                // Mostly horizontal gestures are left to the children, so the ViewPager can swipe
                // pages.
                if (xDistance > yDistance) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnScrollGesture(OnScrollGesture onScrollGesture) {
        this.onScrollGesture = onScrollGesture;
    }

    public interface OnScrollGesture {
        void onScrollPulldown();

        void OnScrollLetgo();
    }

    /**
     * Created with no Looper argument, so messages run on the thread that built the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BACK_SCALE:
                    // Same formula as the move step, so the first frame matches the last pulled
                    // size.
                    float s = (scaleY / 2 + imgHeight) / imgHeight;
                    if (scaleY > 0) {
                        isBacking = true;
                        matrix.set(currentMatrix);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                                .LayoutParams((int) (imgWidth * s), (int) (imgHeight * s));
                        bannerPager.setLayoutParams(layoutParams);
                        matrix.postScale(s, s, imgWidth / 2, 0);
                        image.setImageMatrix(matrix);
                        // Halving and subtracting 1 shrinks quickly: 400 goes 199, 98.5, 48.25 and
                        // so on until it drops to 0 or below, about eight frames 20 ms apart.
                        scaleY = scaleY / 2 - 1;
                        // 设置延迟回到初始位置
                        mHandler.sendEmptyMessageDelayed(BACK_SCALE, 20);
                    } else {
                        // The final frame uses defaultMatrix and the original size, which removes
                        // any rounding left by the steps.
                        scaleY = 0;
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                                .LayoutParams((int) imgWidth, (int) imgHeight);
                        bannerPager.setLayoutParams(layoutParams);
                        matrix.set(defaultMatrix);
                        image.setImageMatrix(matrix);
                        isBacking = false;
                        onScrollGesture.OnScrollLetgo();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Keeps ScrollY in step with programmatic scrolls.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        this.ScrollY = y;
    }
}
