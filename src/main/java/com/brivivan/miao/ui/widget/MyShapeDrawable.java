/*
 * Draws a ShapeDrawable shape twice: once with the drawable's own paint as the fill, and once with
 * a separate stroke paint as the outline.
 */
package com.brivivan.miao.ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public class MyShapeDrawable extends ShapeDrawable {

    private int strokeColor;

    private Paint mStrokePaint;// 绘制描边的画笔



    /**
     * With only this constructor, init is not run, so the stroke paint keeps Paint's default fill
     * style and colour.
     */
    public MyShapeDrawable(Shape shape) {
        super(shape);
        mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public MyShapeDrawable(Shape shape, int strokeColor) {
        this(shape);
        this.strokeColor = strokeColor;
        // init must run after strokeColor is assigned, because it copies strokeColor into the
        // stroke paint.
        init();
    }

    private void init() {
        // 设置画笔的样式为空心
        mStrokePaint.setStyle(Paint.Style.STROKE);
        // 去锯齿
        mStrokePaint.setAntiAlias(true);

        getPaint().setAntiAlias(true);

        // 设置描边颜色
        mStrokePaint.setColor(strokeColor);

        // 重置颜色使背景透明，不然的话多边形后面的背景也会跟着显示
        setColorFilter(Color.parseColor("#00000000"), PorterDuff.Mode.CLEAR);

    }

    /**
     * Fill is drawn first and outline second, so the outline lies on top of the fill.
     */
    @Override
    protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
        // 绘制多边形的填充
        shape.draw(canvas, paint);

        // 绘制描边
        shape.draw(canvas, mStrokePaint);
    }
}
