/*
 * Holds the event id strings used for analytics and forwards events to MobclickAgent only while
 * the static open flag is true. open starts false, so no event is sent until
 * setUmentCountOpen(true) is called or the public field is set directly. The constants are grouped
 * by screen or flow, and callers pass one of them as the event id to either UmengCount overload.
 * The two overloads differ only in whether attributes and a duration value are sent along with the
 * id.
 */
package com.brivivan.miao.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UmengEvents {
    /**
     * Public and mutable, so it can be switched either through the setter or by assigning the
     * field directly; both UmengCount overloads read it on every call.
     */
    public static boolean open = false;

    //登录注册埋点
    public static final String REG_START = "reg_start";
    /**
     * Each constant value is the event id string sent as is, so changing a value starts a new
     * event series in the analytics data.
     */
    public static final String REG_FIRST = "reg_first";
    public static final String REG_SECOND = "reg_second";
    public static final String REG_THIRD = "reg_third";
    public static final String REG_LOGIN = "reg_login";
    public static final String CHECKCODE_ERROR = "checkcode_error";
    public static final String CHECKCODE_NEXT = "checkcode_next";
    public static final String CHECKCODE_REFRESH = "checkcode_refresh";

    //手机号埋点
    public static final String PHONE_INPUT_PAGE = "phone_input_page";
    public static final String PHONE_INPUT_NUMBER = "phone_input_number";
    public static final String PHONE_NEXT = "phone_next";
    public static final String PHONE_INPUT_PASSWORD = "phone_input_password";

    //登录注册埋点
    public static final String CHECKCODE_INPUT_PAGE = "checkcode_input_page";
    public static final String CHECKCODE_INPUT_NUMBER = "checkcode_input_number";
    public static final String CHECKCODE_REFRESH_TWICE = "checkcode_refresh_twice";

    //分享埋点
    public static final String SHARE_CLICK = "click_share";
    public static final String SHARE_SUCCESS = "share_success";

    //信息完善埋点
    public static final String INFO_SELECT_SEX = "info_select_sex";
    public static final String INFO_SELECT_BIRTHDAY = "info_select_birthday";
    public static final String INFO_INPUT_NICKNAME_SUCCESS = "info_input_nickname_success";
    public static final String INFO_CLICK_UPLOAD_PHOTO = "info_click_upload_photo";
    public static final String INFO_UPLOAD_PHOTO_SUCCESS = "info_upload_photo_success";
    public static final String INFO_CLICK_FINISH = "info_click_finish";

    //首页埋点
    public static final String INDEX_ENTER_PAGE = "index_enter_page";
    public static final String INDEX_GET_DATA_SUCCESS = "index_get_data_success";
    public static final String INDEX_GET_DATA_TIMEOUT = "index_get_data_timeout";
    public static final String INDEX_CANT_GET_DATA = "index_cant_get_data";
    public static final String INDEX_MATCH = "index_match";
    public static final String INDEX_ACTION_FEMALE = "index_action_female";
    public static final String INDEX_ACTION_MALE = "index_action_male";

    /**
     * Home-screen actions are split into female and male variants, so callers choose the constant
     * by gender.
     */
    public static final String INDEX_LIKE_POP_FEMALE = "index_like_pop_female";
    public static final String INDEX_LIKE_POP_MALE = "index_like_pop_male";

    public static final String INDEX_DISLIKE_FEMALE = "index_dislike_female";
    public static final String INDEX_DISLIKE_MALE = "index_dislike_male";

    public static final String INDEX_LIKE_FEMALE = "index_like_female";
    public static final String INDEX_LIKE_MALE = "index_like_male";

    public static final String INDEX_SUPERLIKE_FEMALE = "index_superlike_female";
    public static final String INDEX_SUPERLIKE_MALE = "index_superlike_male";


    /**
     * Success and failure of phone number and password checks are logged as separate paired
     * events.
     */
    public static final String PHONE_NUMBER_ERROR = "phone_number_error";
    public static final String PHONE_NUMBER_CORRECT = "phone_number_correct";
    public static final String PHONE_PASSWORD_ERROR = "phone_password_error";
    public static final String PHONE_PASSWORD_CORRECT = "phone_password_correct";
    public static final String INFO_MY_PAGE = "info_my_page";
    public static final String POP_ACCOUNT_IN_OTHER_LOGIN = "pop_account_in_other_login";
    public static final String SWITCH_REG_LOGIN = "switch_reg_login";


    /**
     * Turns event sending on or off for every later UmengCount call.
     */
    public static void setUmentCountOpen(boolean b) {
        open = b;
    }

    /**
     * Sends a plain event with only its id; when disabled the call does nothing.
     */
    public static void UmengCount(Context ct, String ID) {
        if (open) {
            MobclickAgent.onEvent(ct, ID);
        }
    }

    public static void UmengCount(Context ct, String eventId,
                                  Map<String, String> map, int du) {
        if (open) {
            /**
             * eventId  String类型，事件名称。 attributes Map类型，该事件的属性ID－属性值Map
             * duration int类型，该事件的持续时间。
             */
            MobclickAgent.onEventValue(ct, eventId, map, du);
        }
    }
}
