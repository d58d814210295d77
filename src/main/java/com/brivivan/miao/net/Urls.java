/*
 * Holds the app's endpoint addresses as string constants: most are paths appended to the private
 * HOST, some are appended to IP_APP, and a few are complete addresses. Each is a static final
 * String built only from literals, so the compiler folds it into a constant copied into every
 * class that reads it. Changing a host therefore means rebuilding those callers too. Constants
 * ending in a parameter name and an equals sign expect the caller to append the value.
 */
package com.brivivan.miao.net;

public class Urls {
    /**
     * 接口域名
     */
    public static final String IP = "https://api.service.example";
    /**
     * 静态资源域名
     */
    public static final String IP_STATIC = "https://static.service.example";

    /**
     * The help, pledge, guide, VIP description, charm and share page links are built on this host.
     * Neither IP nor IP_STATIC is used by any constant here, and IP holds the same literal as the
     * private HOST.
     */
    public static final String IP_APP = "http://app.service.example";
    /**
     * 内部接口域名
     */
    private static final String HOST = "https://api.service.example";

    /**
     * 发送验证码
     */
    public static final String SEND_CHECKCODE = HOST + "/auth/send_checkcode";
    /**
     * 验证验证码
     */
    public static final String VERIFY_CHECKCODE = HOST + "/auth/verify_checkcode";

    /**
     * The list and info paths of the /expression API.
     */
    public static final String EMOTICON_PKG_LIST = HOST + "/expression/list";
    public static final String EMOTICON_PKG_INFO = HOST + "/expression/info";
    /**
     * A complete address, not built from HOST or IP_STATIC, ending in a slash so a file name can
     * be appended directly.
     */
    public static final String EMOTICON_GIF_BASE_URL = "http://static.service.example/expression/";

    /**
     * 检测账号是否存在
     */
    public static final String CHECK_ACCOUNT_NUMBER = HOST + "/auth/check_account_number";
    /**
     * 检测昵称是否存在
     */
    public static final String CHECK_NICKNAME = HOST + "/auth/check_nickname";
    /**
     * 注册
     */
    public static final String REG = HOST + "/auth/reg";
    /**
     * 三方登录
     */
    public static final String REG_THIRD = HOST + "/auth/third_party_login";
    /**
     * 三方登录
     */
    public static final String LOGIN_THIRD = HOST + "/auth/check_open_id";
    /**
     * 三方登录点击次数统计
     */
    public static final String LOGIN_COUNT = HOST + "/auth/click_qq_wx_statis";

    /**
     * 登录
     */
    public static final String LOGIN = HOST + "/auth/login";

    /**
     * Every auth endpoint above shares the /auth prefix. REG_THIRD points at third_party_login and
     * LOGIN_THIRD at check_open_id, so search by path rather than by constant name.
     */
    public static final String LOGO_OUT = HOST + "/auth/logout";

    /**
     * 获取Im用户信息
     */
    public static final String IM_USER_INFO = HOST + "/im/user_info";

    /**
     * 获取Im用户列表
     */
    public static final String IM_USERS_INFO = HOST + "/im/users_info";

    /**
     * 取Im用户列表
     */
    public static final String IM_MATCH_LIST = HOST + "/feed/get_match_list";

    /**
     * 获取im服务器
     */
    public static final String IM_SERVER_IP = HOST + "/im/server_ip";

    public static final String FREEDOM_PHONE = HOST + "/user/phone_user_info";

    public static final String SET_USER_POWER = HOST + "/user/set_user_power";

    /**
     * IM endpoints share the /im prefix, except IM_MATCH_LIST, which sits under /feed.
     */
    public static final String IM_SAVE_DEVICETOKEN = HOST + "/im/save_devicetoken";
    /**
     * 获取快速回复列表
     */
    public static final String IM_REPLY_LIST = HOST + "/im/reply_list";

    /**
     * 获取上传图片签名
     */
    public static final String GET_UPLOAD_SIGN = HOST + "/resource/get_upload_sign";

    /**
     * These two post media to the API host under /im, while GET_UPLOAD_SIGN is a /resource path.
     */
    public static final String IM_UPLOAD_VOICE = HOST + "/im/upload_voice";
    public static final String IM_UPLOAD_IMAGE = HOST + "/im/upload_image";

    public static final String USER_INVITE = HOST + "/user/invite";

    /**
     * 埋点统计
     */
    public static final String SLIDE_FAILED = HOST + "/feed/slide_failed";

    /**
     * 获取首页数据
     */
    public static final String HOME_FEED_RECOMMEND = HOST
            + "/feed/recommend";

    /*获取荣耀等级*/
    public static final String GET_HONOR_LEVEL = HOST + "/glory/user_glory";

    /**
     * 获取荣耀等级标签
     */
    public static final String SHOW_LEVEL_INFO = HOST + "/glory/show_level_info";

    /**
     * 拉取启动页图片
     */
    public static final String SPLASH = HOST + "/feed/index_start_pic";

    /**
     * Split across lines with +, yet still a single compile-time constant, so the line break costs
     * nothing at run time.
     */
    public static final String FEED_CREATE = HOST
            + "/feed/create";

    /**
     * 获取快速获取魅力值
     */
    public static final String PAY_CHARISMA_DETAIL = HOST
            + "/pay/glamour_detail";

    public static final String RETURN_PREV = HOST
            + "/feed/return_prev";
    /**
     * 喜欢
     */
    public static final String FEED_LIKE = HOST + "/feed/like";
    public static final String FEED_EXCHANGE = HOST + "/feed/exchange";
    public static final String FEED_DELETE = HOST + "/feed/delete";

    /**
     * RESET_PASSWORD and RESET_PASSWORD_LOGIN both sit under /auth and differ only by the login_
     * prefix of the path.
     */
    public static final String RESET_PASSWORD = HOST
            + "/auth/save_password";

    /**
     * 修改密码并登录
     */
    public static final String RESET_PASSWORD_LOGIN = HOST
            + "/auth/login_save_password";

    /**
     * 上传地理位置
     */
    public static final String UPDATE_LOCATION = HOST + "/lbs/update_location";

    /**
     * 获取可搜索城市列表
     */
    public static final String ROAM_CITY_LIST = HOST + "/lbs/roam_city_list";

    /**
     * 搜索城市
     */
    public static final String SEARCH_CITY_LIST = HOST + "/lbs/search_roam_city";

    /**
     * 帮助说明
     */
    public static final String HELP_URL = IP_APP + "/api_request/guide_v2.0/index.php?p=";

    /**
     * LIEHUO_PLEDGE and USER_GUIDE are fixed pages on IP_APP that take no appended parameter,
     * unlike HELP_URL and VIP_DESC_URL.
     */
    public static final String LIEHUO_PLEDGE = IP_APP + "/84.php";

    /**
     * 新用户攻略
     */
    public static final String USER_GUIDE = IP_APP + "/85.php";

    /**
     * Built on HOST's /config path, unlike the IP_APP page links around it.
     */
    public static final String USER_AGREE = HOST + "/config/user_agreement";

    /**
     * Ends in p= with no value, so callers append the parameter value after the equals sign, as
     * with HELP_URL.
     */
    public static final String VIP_DESC_URL = IP_APP + "/api_request/vip_desc/index.php?p=";

    /**
     * 魅力值
     */
    public static final String CHARISMA = IP_APP + "/api_request/charm/index.php";

    /**
     * 提现规则
     */
    public static final String PAY_CASH_RULE = HOST + "/static/guide/withdrawals.php";

    /**
     * 分享
     */
    public static final String SHARE = HOST + "/activity/get_share_info";

    /**
     * 分享连接
     */
    public static final String SHARE_URL = IP_APP + "/share/appshare.php?uid=";

    /**
     * 分享连接
     */
    public static final String SHARE_URL_CONTENT = IP_APP + "/hb/index.php?uid=";


    /**
     * 视频地址
     */
    public static final String VIODE_URL = "http://static.service.example/guide/lh_video.mp4";

    /**
     * Reading visitor info, reading the tag list and editing info all share the /visitor prefix.
     */
    public static final String VISITOR_INFO = HOST + "/visitor/user_info";

    public static final String VISITOR_GET_TAG = HOST + "/visitor/get_user_tag_list";
    /**
     * 修改名片信息
     */
    public static final String VISITOR_INFO_EDIT = HOST + "/visitor/user_info_edit";
    /**
     * 解除匹配
     */
    public static final String DISSOLVE_MATCH = HOST + "/report/dissolve_match";

    /**
     * Shares the /report prefix with DISSOLVE_MATCH.
     */
    public static final String REPORT_BLACK = HOST + "/report/add_blacklist";

    /**
     * Payment endpoints share /pay; PAY_CASH_RULE above is the exception, pointing at a static
     * guide path on HOST.
     */
    public static final String PAY_CHECK_ORDER = HOST + "/pay/check_order";

    /**
     * 版本检测
     */
    public static final String VERSION_CHECK = HOST + "/version/get";

    public static final String PAY_WALLET = HOST + "/pay/wallet";
    public static final String PAY_CHARGE = HOST + "/pay/charge";
    public static final String PAY_CASH = HOST + "/pay/cash";
    public static final String PAY_GET_CASH_ACCOUNTS = HOST + "/pay/get_cash_accounts";
    /**
     * Maps to set_pay_account rather than a set_cash_account path.
     */
    public static final String PAY_SET_CASH_ACCOUNT = HOST + "/pay/set_pay_account";
    public static final String PAY_GET_ACCOUNT = HOST + "/pay/get_account";
    public static final String SET_PAY_PASSWORD = HOST + "/pay/set_pay_password";

    /**
     * 设置付费开关
     */
    public static final String PAY_SET_GOLD_LIKE = HOST + "/pay/set_gold_like";

    /**
     * 购买喜欢次数
     */
    public static final String PAY_BUY_LIKE = HOST + "/pay/buy_like";

    public static final String PAY_BUY_SUPER_LIKE = HOST + "/pay/buy_super_like";

    /**
     * 获取匹配气泡
     */
    public static final String GET_BUBBLE_LIST = HOST + "/bubble/bubble_list";

    /**
     * 购买VIP
     */
    public static final String PAY_VIP = HOST + "/pay/vip";

    public static final String PAY_GET_VIP_LIST = HOST + "/pay/get_vip_list";

    public static final String PAY_GET_DIAMOND_LIST = HOST + "/pay/get_diamond_list";

    /**
     * 下发礼物
     */
    public static final String SET_GIFT = HOST + "/pay/set_gift";

    /**
     * 是否存在红包
     */
    public static final String CHECK_LUCKY_BAG = HOST + "/pay/check_lucky_bag";

    /**
     * 领取红包
     */
    public static final String GET_LUCKY_BAG = HOST + "/pay/get_lucky_bag";

    /**
     * 红包详情
     */
    public static final String GET_LUCKY_BAG_DETAIL = HOST + "/pay/get_lucky_bag_detail";

    /**
     * 设置红包
     */
    public static final String SET_LUCKY_BAG = HOST + "/pay/set_lucky_bag";

    /**
     * GET_GIFT and GET_GIFT_LIST sit under /pay next to SET_GIFT.
     */
    public static final String GET_GIFT = HOST + "/pay/get_gift";

    public static final String GET_GIFT_LIST = HOST + "/pay/get_gift_list";

    /**
     * SET_USER_SET writes set_user_tips while GET_USER_SET reads get_user_set, so the two paths do
     * not mirror each other.
     */
    public static final String SET_USER_SET = HOST + "/user/set_user_tips";

    public static final String GET_USER_SET = HOST + "/user/get_user_set";

    /**
     * 获取商品列表
     */
    public static final String GET_PRODUCT_LIST = HOST + "/pay/get_product_list";

    /**
     * 获取vip信息
     */
    public static final String GET_VIP_INFO = HOST + "/user/get_vip_info";

    /**
     * 获取最新头像框
     */
    public static final String GET_FRAME_LIST = HOST + "/user/get_vip_border_lists";

    /**
     * 设置头像框
     */
    public static final String SET_FRAME = HOST + "/user/save_user_border_id";

    /**
     * 获取用户简单信息
     */
    public static final String GET_SIMPLE_INFO = HOST + "/user/get_slim_user_info";

    /**
     * Points at send_snap_chat under /feed, a path whose name differs from the constant's.
     */
    public static final String GET_SNAPCHAT_NUM = HOST + "/feed/send_snap_chat";

    public static final String SET_GOODS_SHARE_NUM = HOST + "/pay/set_goods_share_num";
}
