/*
 * Holds the fixed endpoint strings and build switches the older screens use. Every endpoint is
 * built when the class loads by appending a path to HOST, so changing HOST moves all of them
 * together. Several constants are second names for another one (HOT_TAGS_URL, noticeSettingUrl,
 * MOMENT_READ, channels, wechatChannels) and hold the same string or the same array object. The
 * arrays are shared by every caller that reads them.
 */
package com.brivivan.miao.utils;

import com.brivivan.miao.BuildConfig;

/**
 * Endpoints and build switches of the older screens. Every endpoint starts with HOST; HttpClient
 * sends to the host named by the system property "miao.old.server" instead when it is set.
 */
public class ApiUrls {
    /**
     * Both switches are compile-time constants, so any branch testing them is compiled against
     * these fixed values.
     */
    public static final boolean DEBUG = false;
    public static final boolean isRelease = true;

    /**
     * IMAGE_HOST ends with a slash, so a relative picture path from a reply can be appended
     * directly; HOST has none, and each path below begins with one.
     */
    public static final String HOST = "http://api.miao.example";
    public static final String IMAGE_HOST = "http://img.miao.example/";
    /** Chat server; the system property "miao.old.tcp" ("host:port") replaces both. */
    public static final String TCP_HOST = "chat.miao.example";
    /**
     * Port paired with TCP_HOST; both are replaced together by the "host:port" property.
     */
    public static final int TCP_PORT = 9100;

    public static final String REGISTER = HOST + "/user/register";
    public static final String LOGIN = HOST + "/user/login";
    public static final String SEND_CODE = HOST + "/user/send_code";
    public static final String CHECK_UP = HOST + "/user/check_up";
    public static final String CHANGE_PASSWORD = HOST + "/user/change_password";
    public static final String RESET_PASSWORD = HOST + "/user/reset_password";
    public static final String MY_USER_INFO = HOST + "/user/my_info";
    public static final String UPDATE_ALL_UINFO = HOST + "/user/users_info";
    public static final String SET_USER_BASE_INFO = HOST + "/user/set_base_info";
    public static final String SET_TAGS = HOST + "/user/set_tags";
    public static final String UPLOAD_PIC = HOST + "/user/upload_pic";
    public static final String HOT_TAGS = HOST + "/tags/hot";
    /**
     * Same string as HOT_TAGS; either name reaches the same endpoint.
     */
    public static final String HOT_TAGS_URL = HOT_TAGS;
    public static final String SEARCH_NEIGHBORS = HOST + "/match/neighbors";
    public static final String FOLLOW_LIKE = HOST + "/match/follow_like";
    public static final String FOLLOW_LIST = HOST + "/match/follow_list";
    public static final String ENABLE_MATCH_URL = HOST + "/match/enable";
    public static final String ALIAS_URL = HOST + "/friend/alias";
    public static final String REPORT_URL = HOST + "/report/add";
    public static final String NOTICE_SETTING_URL = HOST + "/setting/notice";
    /**
     * Second name for NOTICE_SETTING_URL with the identical value.
     */
    public static final String noticeSettingUrl = NOTICE_SETTING_URL;
    public static final String UPDATE_NOTICE_SETTING = HOST + "/setting/get";
    public static final String MOMENT_LIST = HOST + "/moment/list";
    public static final String MOMENT_LIST_BY_IDS = HOST + "/moment/list_by_ids";
    public static final String MOMENT_VIEWED = HOST + "/moment/viewed";
    /**
     * MOMENT_READ and MOMENT_VIEWED are one endpoint.
     */
    public static final String MOMENT_READ = MOMENT_VIEWED;
    public static final String SEND_CIKE = HOST + "/moment/send";
    public static final String PRAISE_LIST = HOST + "/moment/praise_list";

    /** Channels (UMENG_CHANNEL) whose build offers the WeChat login. */
    public static final String[] CHANNELS = {"wechat", BuildConfig.FLAVOR};
    /**
     * channels and wechatChannels refer to the very same array as CHANNELS rather than to copies,
     * so an element written through one name is seen through all three. Because the second element
     * is BuildConfig.FLAVOR, the flavor of the running build always matches.
     */
    public static final String[] channels = CHANNELS;
    public static final String[] wechatChannels = CHANNELS;

    /** Bubble colours a sent text message picks from at random (MsgBean.extent). */
    public static final String[] TEXT_EXTENTS = {"#FF7A8C", "#7AB8FF", "#8CD98C", "#FFB060", "#B38CFF"};
}
