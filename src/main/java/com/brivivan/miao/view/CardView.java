/*
 * Relative layout that draws a drawable background over its children and sizes itself so that a
 * square area sits above a text block. onMeasure first measures normally, which gives the child
 * textid a height. It then asks computeSize for the final dimensions and measures again with exact
 * specs.
 */
package com.brivivan.miao.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivivan.miao.R;
import com.brivivan.miao.utils.ViewUtils;

public class CardView extends RelativeLayout{
    
    private Drawable background;

    public CardView(Context context) {
        super(context);
        initBackground(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground(context);
    }

    public CardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBackground(context);
    }
    
    private void initBackground(Context context) {
    	// In the layout editor nothing is loaded, so draw skips the background and onMeasure keeps
    	// the default size.
    	if( !isInEditMode() ) {
	    	Resources res = context.getResources();
	    	background = res.getDrawable(R.drawable.dialog_bg_shape);
	        // A ViewGroup skips its own drawing unless this flag is cleared.
	        this.setWillNotDraw(false);
	        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    	}
    }
    
    @Override
    public void draw(Canvas canvas) {
    	// The background is drawn after super.draw, so it lands on top of the children.
    	super.draw(canvas);
    	if( background != null ) {
	    	background.setBounds(0, 0, getWidth(), getHeight());
	    	background.draw(canvas);
    	}
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	if( !isInEditMode() ){
	    	MeasureResult measureResult = computeSize(widthMeasureSpec, heightMeasureSpec);
	    	int width = MeasureSpec.makeMeasureSpec( measureResult.width, MeasureSpec.EXACTLY);
	    	int height = MeasureSpec.makeMeasureSpec( measureResult.height, MeasureSpec.EXACTLY);
	    	super.onMeasure(width,height);
    	}
    }
    
    protected MeasureResult computeSize(int widthMeasureSpec, int heightMeasureSpec) {
        // Requires a child with id textid that is a LinearLayout with RelativeLayout params;
        // otherwise this throws.
        LinearLayout textid = (LinearLayout) findViewById(R.id.textid);
        LayoutParams textlp = (LayoutParams) textid.getLayoutParams();
        int vertPadding = textid.getMeasuredHeight() + textid.getPaddingBottom() + textlp.topMargin + textlp.bottomMargin +  + textid.getPaddingTop();
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    	// Three gaps of 6dp are taken off the available height.
    	int heightSize = MeasureSpec.getSize(heightMeasureSpec) - ViewUtils.dpToPx(getContext(), 6.0f) * 3;
        //Max wide is the short side
		int width = widthSize;
		int height = heightSize;
		// Example with vertPadding 100: 1000×600 gives height 600 and width 500. 600×1000 gives
		// height 700 and width 600. 600×650 gives height 650 and width 550. In every case width
		// equals height minus vertPadding.
		if( widthSize > heightSize) {
			height = heightSize;
			width = height - vertPadding;
		} else {
        	width = widthSize;
        	height = width + vertPadding <= height ? width + vertPadding : height;
        	width = width + vertPadding <= height ? width : height - vertPadding;
		}
        return new MeasureResult(this, width, height);
    }

}
