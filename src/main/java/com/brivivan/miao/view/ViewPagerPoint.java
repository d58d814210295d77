/*
 * A centred horizontal row of page indicator dots. One dot shows the selected image and the rest
 * show the normal image. Each setter rebuilds all the dots and stores the image pair and the
 * selected index, which later calls use to move the selection from one dot to another.
 */
package com.brivivan.miao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivivan.miao.R;

public class ViewPagerPoint extends LinearLayout {
    private int normalRes;
    private int selectedRes;
    private Context context;
    /**
     * Index of the dot that currently shows the selected image. setCurrentPoint and
     * resetCurrentPoint read it to find the dot to switch back to normal.
     */
    private int currentIndex;
    public ViewPagerPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
    }

    /**
     * Every dot except the first gets a point_gap left margin. The first dot starts selected.
     */
    public final void setPointCount(int pointCount){
        removeAllViews();
        this.normalRes = R.drawable.xgnyd_dian_de;
        this.selectedRes = R.drawable.xgnyd_dian_in;
        for(int i = 0; i < pointCount; i++){
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ImageView image = new ImageView(context);
            if(i != 0)
                lp.leftMargin=getResources().getDimensionPixelSize(R.dimen.point_gap);
            image.setLayoutParams(lp);
            image.setImageResource(i == 0? selectedRes: normalRes);
            // This is set inside the loop, so a count of zero leaves the previous index in place.
            currentIndex = 0;
            addView(image);
        }
    }

    /**
     * Uses a different image pair from setPointCount. If selectPos is outside 0..pointCount-1, no
     * dot shows as selected, but the index is still stored.
     */
    public final void setPointCountAndSelected(int pointCount, int selectPos){
        removeAllViews();
        this.normalRes = R.drawable.mine_moren;
        this.selectedRes = R.drawable.mine_jihuo;
        for(int i = 0; i < pointCount; i++){
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ImageView image = new ImageView(context);
            if(i != 0)
                lp.leftMargin=getResources().getDimensionPixelSize(R.dimen.point_gap);
            image.setLayoutParams(lp);
            image.setImageResource(i == selectPos? selectedRes: normalRes);
            currentIndex = selectPos;
            addView(image);
        }
    }

    /**
     * If pos has no child, or the stored index has no child, nothing changes.
     */
    public final void setCurrentPoint(int pos){
        ImageView choose = (ImageView)getChildAt(pos);
        if(choose != null){
            ImageView prev = (ImageView)getChildAt(currentIndex);
            if(prev != null){
                choose.setImageResource(selectedRes);
                prev.setImageResource(normalRes);
                currentIndex = pos;
            }
        }
    }
    /**
     * Same swap as setCurrentPoint, but it always uses the image pair from setPointCount, whatever
     * pair is stored.
     */
    public final void resetCurrentPoint(int pos){
        ImageView choose = (ImageView)getChildAt(pos);
        if(choose != null){
            ImageView prev = (ImageView)getChildAt(currentIndex);
            if(prev != null){
                choose.setImageResource(R.drawable.xgnyd_dian_in);
                prev.setImageResource(R.drawable.xgnyd_dian_de);
                currentIndex = pos;
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returning false marks the back key as unhandled, so it goes on to other handlers.
        if(keyCode == KeyEvent.KEYCODE_BACK){
          return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
