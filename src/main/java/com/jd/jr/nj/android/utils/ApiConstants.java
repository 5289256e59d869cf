/*
 * Holds the server base URL, a few absolute page URLs, host lists and the relative request paths
 * of the app's gateway. Every path constant starts with "/gw/", which fits a base URL that has no
 * trailing slash. The paths are grouped by the segment after /gw/, so a new endpoint belongs
 * beside the others that share its segment.
 */
package com.jd.jr.nj.android.utils;

public class ApiConstants {
    /**
     * Chooses which of the two URLs below becomes API_BASE_URL's default; both hold the same
     * string, so flipping it changes nothing unless one of them is edited.
     */
    private static final Boolean DEBUG = false;

    // -----------------------------------------BASE URL-----------------------------------------
    public static final String LOGO_URL = "https://storage.app.example/static/logo.png";
    private static final String API_BASE_URL_PRIMARY = "https://api.app.example";
    /**
     * API_BASE_URL below reads the system property once, at class initialisation; setting the
     * property after ApiConstants is first used has no effect on it, though the field is not final
     * and can be reassigned directly.
     */
    private static final String API_BASE_URL_SECONDARY = "https://api.app.example";

    /**
     * A setting: the system property nj.api.base_url (scheme://host:port, no trailing slash) when
     * set, else the URL above. Runs and tests point it at the stand-in server on 127.0.0.1.
     */
    public static String API_BASE_URL = System.getProperty("nj.api.base_url",
            DEBUG ? API_BASE_URL_SECONDARY : API_BASE_URL_PRIMARY);
    /**
     * Plain host names with no scheme, port or path.
     */
    public static final String[] LOGIN_HOSTS = new String[]{
            "plogin.login.example",
            "passport.login.example"
    };
    /**
     * Entries mix single words and one dotted name, with no "://" or path; anything compared
     * against them must use the same bare form.
     */
    public static final String[] JUMP_SCHEME_HOSTS = new String[]{
            "qqnews",
            "jdmobile",
            "weixin",
            "openapp.jdb2bmobile"
    };
    /**
     * Absolute URLs on their own host, not paths under API_BASE_URL, so the base URL property does
     * not redirect them.
     */
    public static final String USER_AGREEMENT_URL = "https://static.app.example/stationAgreement/userAgreement.html";
    public static final String PRIVACY_URL = "https://static.app.example/stationAgreement/privacy.html";
    // -----------------------------------------BASE URL END-------------------------------------

    // -----------------------------------------COMMON/公共-------------------------------------
    public static final String VERSION_GET_UPDATE = "/gw/version/getupdate";//版本更新
    public static final String DEVICE_SEND = "/gw/device/send";
    public static final String NOTICE_DETAIL = "/gw/notice/detail";//通知详情
    /**
     * SHUFFLING_LIST_ALT further down holds this same string.
     */
    public static final String SHUFFLING_LIST = "/gw/shuffling/list";//轮播图（banner）

    // -----------------------------------------CONTACT/通讯录-------------------------------------
    public static final String CONTACT_CHECK_UPLOAD = "/gw/contact/checkUpload";//通讯录获取授权标识
    /**
     * Contact paths are all under /gw/contact/; the list and upload paths end in 2 while the check
     * and count paths do not, so copy the exact string when adding callers.
     */
    public static final String CONTACT_COUNT_SMS = "/gw/contact/countSms";//获取通讯录数量计数
    public static final String CONTACT_LIST = "/gw/contact/list2";//获取通讯录列表
    public static final String CONTACT_UPLOAD = "/gw/contact/upload2";//通讯录上传

    // -----------------------------------------CUSTOMER/客户-------------------------------------
    public static final String CUSTOMER_LIST = "/gw/customer/list";//客户列表
    public static final String CUSTOMER_HELP = "/gw/customer/help";//客户重点提醒
    /**
     * CUSTOMER_LIST_LABEL extends CUSTOMER_LIST's path with /label, so a prefix check on the list
     * path would match both.
     */
    public static final String CUSTOMER_LIST_LABEL = "/gw/customer/list/label";//客户列表标签

    // -----------------------------------------DATA_CENTER/数据统计-------------------------------------
    public static final String DATA_CENTER_INDEX = "/gw/dataCenter/index";//首页数据统计
    public static final String DATA_CENTER_LIST_TIME = "/gw/dataCenter/listTime";//统计时间列表
    public static final String DATA_CENTER_LIST_DATA = "/gw/dataCenter/listData";//根据时间获取统计数据

    // -----------------------------------------EXCHANGE/兑换-------------------------------------
    public static final String EXCHANGE_CANCEL_ORDER = "/gw/exchange/cancel/order";//取消订单
    /**
     * Exchange paths mix camelCase segments (myOrder) with slash-separated words (cancel/order,
     * place/order), so a path cannot be rebuilt from the constant's name.
     */
    public static final String EXCHANGE_CHECK_POINTS = "/gw/exchange/check/points";//兑换校验
    public static final String EXCHANGE_LIST = "/gw/exchange/list";//兑换列表
    public static final String EXCHANGE_MY_ORDER = "/gw/exchange/myOrder";//我的订单
    public static final String EXCHANGE_ORDER_DETAIL = "/gw/exchange/order/detail";//兑换详情
    public static final String EXCHANGE_PAY = "/gw/exchange/pay";//支付确认/兑换
    public static final String EXCHANGE_PLACE_ORDER = "/gw/exchange/place/order";//商品下单（积分兑换）

    // -----------------------------------------ALL CONFIG---------------------------------------
    public static final String ALL_CONFIG_SORT_ALL = "/gw/allConfig/sortAll";//获取排序后的全部配置
    public static final String ALL_CONFIG_SORT = "/gw/allConfig/sort";//获取排序后的已配置项

    // -----------------------------------------UNION/联盟---------------------------------------
    public static final String JDUNION_FIRST_CATEGORY = "/gw/jdunion/queryNjFirstCategory";//获取一级分类
    /**
     * Union paths all start with /gw/jdunion/query and continue in camelCase.
     */
    public static final String JDUNION_SECOND_THIRD_CATEGORY = "/gw/jdunion/queryNjSecondAndThirdCategory";//二/三级目录查询
    public static final String JDUNION_SHUFFLING = "/gw/jdunion/queryShuffling";//获取轮播图
    public static final String JDUNION_GOODS_BY_CATEGORY = "/gw/jdunion/queryGoodsByCategoryAndKey";//根据一、二级分类和搜索词获取商品列表
    public static final String JDUNION_PROMOTION_URL = "/gw/jdunion/queryPromotionUrl";//获取推广链接

    // ---------------------------------------GoodsCollection---------------------------------------
    public static final String GOODS_COLLECTION_REMOVE = "/gw/goodsCollection/remove";//商品取消收藏
    /**
     * Collection paths sit under /gw/goodsCollection/; remove, list and category are the only
     * operations named here.
     */
    public static final String GOODS_COLLECTION_LIST = "/gw/goodsCollection/list";//我的商品收藏
    public static final String GOODS_COLLECTION_CATEGORY = "/gw/goodsCollection/category";//商品收藏一级分类查询

    // ---------------------------------------COLLAGE---------------------------------------
    public static final String COLLAGE_INIT = "/gw/collage/init";//是否是需要分享的链接
    /**
     * Collage paths come in single and multiple pairs for add and list; finish, customer/update
     * and goodsAndCustomer/list have no single counterpart.
     */
    public static final String COLLAGE_SINGLE_ADD = "/gw/collage/single/add";//添加收藏点位
    public static final String COLLAGE_MULTIPLE_ADD = "/gw/collage/multiple/add";//添加提库点位
    public static final String COLLAGE_SINGLE_LIST = "/gw/collage/single/list";//我的收藏点位列表
    public static final String COLLAGE_MULTIPLE_LIST = "/gw/collage/multiple/list";//我的提库点位列表
    public static final String COLLAGE_FINISH = "/gw/collage/finish";//结束提库
    public static final String COLLAGE_CUSTOMER_UPDATE = "/gw/collage/customer/update";//编辑提库
    public static final String COLLAGE_GOODS_CUSTOMER_LIST = "/gw/collage/goodsAndCustomer/list";//提库点位列表
    public static final String COLLAGE_SELECT_TYPES = "/gw/collage/selectTypes";//查询部分点位类型

    /**
     * PSW_CHECK ends in check2, like the contact list and upload paths.
     */
    public static final String PSW_CHECK = "/gw/psw/check2";//校验交易密码
    /**
     * Holds the same string as SHUFFLING_LIST, so both constants reach one endpoint.
     */
    public static final String SHUFFLING_LIST_ALT = "/gw/shuffling/list";//获取人员轮播动态数据
    public static final String SEND_SMS = "/gw/sendSms";//发送验证码（小金库）

    /**
     * Country and bestsell paths each pair a config path with a list path.
     */
    public static final String COUNTRY_CONFIG = "/gw/country/config";
    public static final String COUNTRY_LIST = "/gw/country/list";

    public static final String BESTSELL_CONFIG = "/gw/bestsell/config";
    public static final String BESTSELL_LIST = "/gw/bestsell/list";
    public static final String PROMOTION_DES_DETAIL = "/gw/promotion/des/detail";
    public static final String PROMOTER_POINTS_DETAIL = "/gw/promoter/points/detail";

    public static final String PROMOTER_POINTS_HELP = "/gw/promoter/points/help";
    /**
     * Station-around paths share the /gw/station/around/ prefix; STATION_AROUND_BIZ_LABEL is the
     * only one in camelCase.
     */
    public static final String STATION_AROUND_POI = "/gw/station/around/poi";
    public static final String STATION_AROUND_HELP = "/gw/station/around/help";

    public static final String STATION_AROUND_ADDRESS = "/gw/station/around/address";
    public static final String STATION_AROUND_BIZ_LABEL = "/gw/station/around/bizLabel";
    // 跳转h5
    public static final String JUMP_H5 = "/gw/jumpH5";

    // 任务
    public static final String TASK_LIST = "/gw/task/list";
    /**
     * Task paths live under /gw/task/; TASK_COMPLETE_STATUS adds a second segment,
     * complete/status.
     */
    public static final String TASK_CLAIM = "/gw/task/claim";
    public static final String TASK_MY_TASK = "/gw/task/myTask";
    public static final String TASK_COMPLETE_STATUS = "/gw/task/complete/status";
    public static final String TASK_TRAINING = "/gw/task/training";
    public static final String TASK_RECEIVE_REWARD = "/gw/task/receiveReward";

    // 消息中心、学习
    public static final String MSG_CENTER_CATEGORY = "/gw/msg/center/category";
    public static final String MSG_CENTER_LIST = "/gw/msg/center/list";
    /**
     * Learning paths sit under /gw/learn/phase2/ rather than directly under /gw/learn/;
     * LEARN_COLLECT_SINGLE and LEARN_COLLECT_SERIES share the collect/ segment.
     */
    public static final String LEARN_INDEX = "/gw/learn/phase2/index";
    public static final String LEARN_LIST = "/gw/learn/phase2/list";
    public static final String LEARN_DETAIL = "/gw/learn/phase2/detail";
    public static final String LEARN_TOP_LIST = "/gw/learn/phase2/topList";
    public static final String LEARN_COLLECT_SINGLE = "/gw/learn/phase2/collect/single";
    public static final String LEARN_COLLECT_SERIES = "/gw/learn/phase2/collect/series";
    public static final String LEARN_SERIES_DETAIL = "/gw/learn/phase2/series/detail";
    public static final String LEARN_MY_FAVORITES = "/gw/learn/phase2/myFavorites";
    public static final String LEARN_PROGRESS = "/gw/learn/phase2/progress";
    public static final String LEARN_SCORE = "/gw/learn/phase2/score";
    public static final String LEARN_FINISH = "/gw/learn/phase2/finish";

    // 小金库
    public static final String KDB_RULE = "/gw/kdb/rule";
    /**
     * Paths under /gw/kdb/ divide into top-level ones and the xjk/ and xjkBt/ subgroups.
     */
    public static final String KDB_PROTOCOL = "/gw/kdb/protocol";
    public static final String KDB_IS_PLEDGED = "/gw/kdb/isPledged";
    public static final String KDB_PLEDGE_JUDGE = "/gw/kdb/pledge/judge";
    public static final String KDB_XJK_PLEDGE = "/gw/kdb/xjk/pledge";
    public static final String KDB_XJK_BALANCE = "/gw/kdb/xjk/balance";
    public static final String KDB_XJK_REDEEM = "/gw/kdb/xjk/redeem";
    public static final String KDB_XJK_IOU_POSITION = "/gw/kdb/xjk/iou/position";
    public static final String KDB_XJK_BT_UNFREEZE_REDUCE_LIMIT = "/gw/kdb/xjkBt/unfreezeAndReduceLimit";
    public static final String KDB_XJK_BT_QUERY_ORDER_STATUS = "/gw/kdb/xjkBt/queryOrderStatus";

    /**
     * Sits directly under /gw/, like SEND_SMS, rather than in a topic group.
     */
    public static final String VERIFY_SMS_BY_AKS = "/gw/verifySmsByAks";
}
