/*
 * Holds the shared extra keys, action names and integer codes that the image picker screens use to
 * pass options and results.
 */
package com.brivivan.miao.ui.widget.imagepicker;

/**
 * <p>
 * 图片选择器，工具类
 * </p>
 */
public class PickerUtils {

    //多张图片
    public static final String ACTION_PICK_MULTIPLE = "com.chujian.im.widget.imagepicker.ACTION_PICK_MULTIPLE";
    //单张图片
    public static final String ACTION_PICK_SINGLE = "com.chujian.im.widget.imagepicker.ACTION_PICK_SINGLE";
    //单张图片加裁剪
    public static final String ACTION_PICK_SINGLE_CROP = "com.chujian.im.widget.imagepicker.ACTION_PICK_SINGLE_CROP";
    //是否显示相册
    public static final String PARAM_IS_SHOW_GALLERY = "is_show_gallery";
    //数量
    public static final String PARAM_MAX_PICK_SIZE = "max_pick_size";
    //每行数量
    public static final String PARAM_NUM_CLUMNS = "num_clumns";
    /***
     * [-------匹配返回参数-------]
     */
    public static final String PARAM_ALL_PATH = "all_path";
    //是否需要拍照
    public static final String PARAM_IS_TAKE_PHOTO = "is_take_photo";
    public static final String PARAM_IS_FROM_CAMERA = "is_from_camera";
    public static final String PARAM_PHOTO_PATH = "photo_path";
    /**
     * TAKE_PHOTO has the value 1, the same number the folder activity uses as its request code
     * when opening the picture grid.
     */
    public static final int TAKE_PHOTO = 1;
    /***
     * [-------内部请求码-------]
     */
    public static final int FLAG_PICK_MULTIPLE = 1001;//多张图片
    public static final int FLAG_PICK_SINGLE = 1002;//单张图片

}
