package com.brivivan.miao.ui.widget.imagepicker.models;

/**
 * How a picture grid is shown: column count, cell padding (px), the check box drawable and
 * the showing style. The cell size follows from the screen width.
 */
public class ViewParams {

    public enum ShownStyle {
        /** Pictures are viewed and one is picked for cropping. */
        ViewAndCrop
    }

    private final float density;
    private ShownStyle shownStyle = ShownStyle.ViewAndCrop;
    private int numClumns = 4;
    private int checkBoxDrawableResId;
    private float itemPaddingDip;

    public ViewParams(float density) {
        this.density = density;
    }

    public float getDensity() {
        return density;
    }

    public ShownStyle getShownStyle() {
        return shownStyle;
    }

    public void setShownStyle(ShownStyle shownStyle) {
        this.shownStyle = shownStyle;
    }

    public int getNumClumns() {
        return numClumns;
    }

    public void setNumClumns(int numClumns) {
        this.numClumns = numClumns;
    }

    public int getCheckBoxDrawableResId() {
        return checkBoxDrawableResId;
    }

    public void setCheckBoxDrawableResId(int checkBoxDrawableResId) {
        this.checkBoxDrawableResId = checkBoxDrawableResId;
    }

    public float getItemPaddingDip() {
        return itemPaddingDip;
    }

    public void setItemPaddingDip(float itemPaddingDip) {
        this.itemPaddingDip = itemPaddingDip;
    }
}
