/*
 * Plain data for one picker entry: an image with thumbnail and selection flag, or a function
 * button with an icon.
 */
package com.brivivan.miao.ui.widget.imagepicker.models;

public class ItemModel {

    public String mPath;
    public String mThumbnail = null;
    public boolean isSelected = false;
    
    /**是否是功能按钮 */
    public boolean isFunctionItem = false;
    
    /**
     * 功能按钮的图标资源ID 
     * */
    public int functionItemDrawaleResId = -1;
    public int tag;
}
