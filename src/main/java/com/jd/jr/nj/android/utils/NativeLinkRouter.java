package com.jd.jr.nj.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.jd.jr.nj.android.activity.ActivityCenterActivity;
import com.jd.jr.nj.android.activity.BankCardListActivity;
import com.jd.jr.nj.android.activity.CheckPledgedActivity;
import com.jd.jr.nj.android.activity.ChoiceBankCardActivity;
import com.jd.jr.nj.android.activity.CommissionDetailActivity;
import com.jd.jr.nj.android.activity.DataCenterDetailActivity;
import com.jd.jr.nj.android.activity.DataCenterListActivity;
import com.jd.jr.nj.android.activity.EmptyActivity;
import com.jd.jr.nj.android.activity.FunctionSortActivity;
import com.jd.jr.nj.android.activity.GroupMultipleManageActivity;
import com.jd.jr.nj.android.activity.GroupSingleManageActivity;
import com.jd.jr.nj.android.activity.InsuranceActivity;
import com.jd.jr.nj.android.activity.InviteFriendsActivity;
import com.jd.jr.nj.android.activity.InviteMessageActivity;
import com.jd.jr.nj.android.activity.InvitePosterActivity;
import com.jd.jr.nj.android.activity.KdbProcessingActivity;
import com.jd.jr.nj.android.activity.LoginActivity;
import com.jd.jr.nj.android.activity.LoveCountryActivity;
import com.jd.jr.nj.android.activity.MainRadioActivity;
import com.jd.jr.nj.android.activity.MakeMoneyActivity;
import com.jd.jr.nj.android.activity.MyClientActivity;
import com.jd.jr.nj.android.activity.MyCollectionsActivity;
import com.jd.jr.nj.android.activity.MyCommissionActivity;
import com.jd.jr.nj.android.activity.MyContractListActivity;
import com.jd.jr.nj.android.activity.MyFansActivity;
import com.jd.jr.nj.android.activity.MyPartnerActivity;
import com.jd.jr.nj.android.activity.MyShelfActivity;
import com.jd.jr.nj.android.activity.PaidDetailActivity;
import com.jd.jr.nj.android.activity.PledgeActivity;
import com.jd.jr.nj.android.activity.PledgeFailedActivity;
import com.jd.jr.nj.android.activity.PledgeSuccessActivity;
import com.jd.jr.nj.android.activity.PromotionExpenseActivity;
import com.jd.jr.nj.android.activity.PromotionNotesListActivity;
import com.jd.jr.nj.android.activity.PromotionOrdersListActivity;
import com.jd.jr.nj.android.activity.SettingsActivity;
import com.jd.jr.nj.android.activity.StationGiftActivity;
import com.jd.jr.nj.android.activity.TaskListActivity;
import com.jd.jr.nj.android.activity.TrainingCenterActivity;
import com.jd.jr.nj.android.activity.UnionPopGoodsListActivity;
import com.jd.jr.nj.android.activity.UserInfoActivity;
import com.jd.jr.nj.android.bean.DataCenter;
import com.jd.jr.nj.android.bean.Function;
import com.jd.jr.nj.android.bean.PushMsg;
import com.jd.jr.nj.android.bean.UserInfo;
import com.jd.jr.nj.android.bean.WebActivityExtra;
import com.jd.jr.nj.android.robot.apply.RobotApplyActivity;
import com.jd.jr.nj.android.ui.dialog.ColoredAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class NativeLinkRouter {

    /**
     * Matched with startsWith, so "https" addresses also count as web links in routeFunction.
     */
    private static final String HTTP_SCHEME = "http";

    /**
     * Every route key starts with this prefix. The entry methods use it to tell native links from
     * web links.
     */
    public static final String NATIVE_PREFIX = "native://";

    /**
     * 登录页
     */
    public static final String LOGIN_URL = NATIVE_PREFIX + "login";

    /**
     * 主页
     */
    public static final String HOME_URL = NATIVE_PREFIX + "home";

    /**
     * 直接跳转至主页对应 tab
     */
    public static final String STATION_OWNER_EXCLUSIVE_URL = NATIVE_PREFIX + "stationOwnerExclusive";

    /**
     * 直接跳转至主页对应 tab
     */
    public static final String ACQUIRE_NEW_URL = NATIVE_PREFIX + "acquireNew";

    /**
     * 直接跳转至主页对应 tab
     */
    public static final String CXH_URL = NATIVE_PREFIX + "cxh";

    /**
     * 直接跳转至主页对应 tab
     */
    public static final String USER_INFO_URL = NATIVE_PREFIX + "userInfo";

    /**
     * 推广费用
     */
    public static final String PROMOTION_EXPENSE_URL = NATIVE_PREFIX + "promotionExpense";

    /**
     * 付费详情
     */
    public static final String PAID_DETAIL_URL = NATIVE_PREFIX + "paidDetail";

    /**
     * 我的客户
     */
    public static final String MY_CLIENTS_URL = NATIVE_PREFIX + "myClients";

    /**
     * 我的银行卡
     */
    public static final String BANK_CARD_LIST_URL = NATIVE_PREFIX + "bankCardList";

    /**
     * 我的积分
     */
    public static final String MY_POINTS_URL = NATIVE_PREFIX + "myPoints";

    /**
     * 我的收藏
     */
    public static final String GOODS_COLLECTIONS_URL = NATIVE_PREFIX + "goodsCollections";

    /**
     * 我的货架
     */
    public static final String MY_SHELF_URL = NATIVE_PREFIX + "myShelf";

    /**
     * 组团
     */
    public static final String GROUP_SINGLE_URL = NATIVE_PREFIX + "zuTuan";
    /**
     * Maps to GroupMultipleManageActivity, while GROUP_SINGLE_URL opens GroupSingleManageActivity.
     */
    public static final String GROUP_MULTIPLE_URL = NATIVE_PREFIX + "zuPin";

    /**
     * 推广笔记
     */
    public static final String PROMOTION_NOTES_URL = NATIVE_PREFIX + "promotionNotes";

    /**
     * 我的合同
     */
    public static final String MY_CONTRACTS_URL = NATIVE_PREFIX + "myContracts";

    /**
     * 个人信息
     */
    public static final String USER_INFO_DETAIL_URL = NATIVE_PREFIX + "userInfoDetail";

    /**
     * 设置
     */
    public static final String SETTINGS_URL = NATIVE_PREFIX + "settings";

    /**
     * 保险推广
     */
    public static final String INSURANCE_URL = NATIVE_PREFIX + "insurancePromotion";

    /**
     * 功能排序配置
     */
    public static final String SORT_CONFIG_URL = NATIVE_PREFIX + "sortConfig";

    /**
     * 活动中心
     */
    public static final String ACTIVITY_CENTER_URL = NATIVE_PREFIX + "activityCenter";

    /**
     * 数据中心
     */
    public static final String DATA_CENTER_URL = NATIVE_PREFIX + "dataCenter";

    /**
     * 数据中心详情
     */
    public static final String DATA_CENTER_DETAIL_URL = NATIVE_PREFIX + "dataCenterDetail";

    /**
     * 培训中心
     */
    public static final String TRAINING_CENTER_URL = NATIVE_PREFIX + "trainingCenter";

    /**
     * 爱心国
     */
    public static final String COUNTRY_URL = NATIVE_PREFIX + "country";

    /**
     * 站长礼包
     */
    public static final String STATION_GIFT_URL = NATIVE_PREFIX + "stationGift";

    /**
     * 联盟商品
     */
    public static final String UNION_POP_URL = NATIVE_PREFIX + "unionPop";

    /**
     * 赚钱
     */
    public static final String MAKE_MONEY_URL = NATIVE_PREFIX + "makeMoney";

    /**
     * 开铺宝
     */
    public static final String OPEN_STORE_TREASURE_URL = NATIVE_PREFIX + "openStoreTreasure";

    /**
     * 位置
     */
    public static final String POSITION_URL = NATIVE_PREFIX + "position";

    /**
     * kdb 首页
     */
    public static final String KDB_HOME_URL = NATIVE_PREFIX + "kdbhome";

    /**
     * xjk 质押页
     */
    public static final String PLEDGE_XJK_URL = NATIVE_PREFIX + "pledgeXjk";

    /**
     * xjk 质押成功页
     */
    public static final String PLEDGE_XJK_SUCCESS_URL = NATIVE_PREFIX + "pledgeXjkSuccess";

    /**
     * xjk 质押失败页
     */
    public static final String PLEDGE_XJK_FAIL_URL = NATIVE_PREFIX + "pledgeXjkFail";

    /**
     * kdb 处理中提示页
     */
    public static final String KDB_PROCESS_URL = NATIVE_PREFIX + "kdbProcess";

    /**
     * 商品页
     */
    public static final String GOODS_URL = NATIVE_PREFIX + "goods";

    /**
     * 获客页
     */
    public static final String TALENT_URL = NATIVE_PREFIX + "talent";

    /**
     * 获客 - 选择信用卡
     */
    public static final String TALENT_CHOOSE_CARD_URL = NATIVE_PREFIX + "talentChooseCreditCard";

    /**
     * 获客 - 我的佣金
     */
    public static final String TALENT_MY_COMMISSION_URL = NATIVE_PREFIX + "talentMyCommission";

    /**
     * 获客 - 我的粉丝
     */
    public static final String TALENT_MY_FANS_URL = NATIVE_PREFIX + "talentMyFans";

    /**
     * 获客 - 邀请好友
     */
    public static final String TALENT_INVITE_FRIENDS_URL = NATIVE_PREFIX + "talentInviteFriends";

    /**
     * 机器人
     */
    public static final String CHAT_ROBOT_URL = NATIVE_PREFIX + "chatRobot";

    /**
     * 佣金明细
     */
    public static final String COMMISSION_DETAIL_URL = NATIVE_PREFIX + "commissionDetail";

    /**
     * 邀请消息
     */
    public static final String INVITE_MESSAGE_URL = NATIVE_PREFIX + "inviteMessage";

    /**
     * 邀请海报
     */
    public static final String INVITE_POSTER_URL = NATIVE_PREFIX + "invitePoster";

    /**
     * 我的伙伴
     */
    public static final String MY_PARTNER_URL = NATIVE_PREFIX + "myPartner";

    /**
     * 推广订单
     */
    public static final String PROMOTION_ORDERS_URL = NATIVE_PREFIX + "promotionOrders";

    /**
     * native 页面列表
     */
    private static final Map<String, Class<? extends Activity>> ACTIVITY_CLASS_MAP = new HashMap<>();

    static {
        // Keys are the bare paths without any query, matched exactly and case-sensitively. A new
        // native page needs a constant and an entry here, plus a branch in startNativePage if it
        // needs extras.
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.LOGIN_URL, LoginActivity.class);

        // Several paths share MainRadioActivity. startNativePage uses the path to decide which tab
        // to show.
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.HOME_URL, MainRadioActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.STATION_OWNER_EXCLUSIVE_URL, MainRadioActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.ACQUIRE_NEW_URL, MainRadioActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.CXH_URL, MainRadioActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.USER_INFO_URL, MainRadioActivity.class);

        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.PROMOTION_EXPENSE_URL, PromotionExpenseActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.PAID_DETAIL_URL, PaidDetailActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.MY_CLIENTS_URL, MyClientActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.BANK_CARD_LIST_URL, BankCardListActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.MY_POINTS_URL, TaskListActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.GOODS_COLLECTIONS_URL, MyCollectionsActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.MY_SHELF_URL, MyShelfActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.GROUP_SINGLE_URL, GroupSingleManageActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.GROUP_MULTIPLE_URL, GroupMultipleManageActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.PROMOTION_NOTES_URL, PromotionNotesListActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.MY_CONTRACTS_URL, MyContractListActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.USER_INFO_DETAIL_URL, UserInfoActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.SETTINGS_URL, SettingsActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.INSURANCE_URL, InsuranceActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.SORT_CONFIG_URL, FunctionSortActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.ACTIVITY_CENTER_URL, ActivityCenterActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.DATA_CENTER_URL, DataCenterListActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.DATA_CENTER_DETAIL_URL, DataCenterDetailActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.TRAINING_CENTER_URL, TrainingCenterActivity.class);

        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.COUNTRY_URL, LoveCountryActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.STATION_GIFT_URL, StationGiftActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.UNION_POP_URL, UnionPopGoodsListActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.MAKE_MONEY_URL, MakeMoneyActivity.class);
        // These three paths share CheckPledgedActivity and are launched with no extras, so the
        // activity gets no indication of which path opened it.
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.OPEN_STORE_TREASURE_URL, CheckPledgedActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.POSITION_URL, CheckPledgedActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.KDB_HOME_URL, CheckPledgedActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.PLEDGE_XJK_URL, PledgeActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.PLEDGE_XJK_SUCCESS_URL, PledgeSuccessActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.PLEDGE_XJK_FAIL_URL, PledgeFailedActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.KDB_PROCESS_URL, KdbProcessingActivity.class);

        // Also opened as MainRadioActivity tabs: goods opens tab 2 and talent opens tab 3.
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.GOODS_URL, MainRadioActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.TALENT_URL, MainRadioActivity.class);

        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.TALENT_CHOOSE_CARD_URL, ChoiceBankCardActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.TALENT_MY_COMMISSION_URL, MyCommissionActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.TALENT_MY_FANS_URL, MyFansActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.TALENT_INVITE_FRIENDS_URL, InviteFriendsActivity.class);
        // This entry only selects a branch in startNativePage. That branch actually opens
        // EmptyActivity, not RobotApplyActivity.
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.CHAT_ROBOT_URL, RobotApplyActivity.class);

        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.COMMISSION_DETAIL_URL, CommissionDetailActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.INVITE_MESSAGE_URL, InviteMessageActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.INVITE_POSTER_URL, InvitePosterActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.MY_PARTNER_URL, MyPartnerActivity.class);
        ACTIVITY_CLASS_MAP.put(NativeLinkRouter.PROMOTION_ORDERS_URL, PromotionOrdersListActivity.class);
    }

    /**
     * 解析路由
     *
     * @param url     地址
     */
    public static void route(Context context, String url) {
        // Empty or null links are ignored without any feedback.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Anything without the native prefix, including strings that are not http links, goes to
        // the asynchronous jump-token web flow.
        if (url.startsWith(NATIVE_PREFIX)) {
            startNativePage(context, url, null);
        } else {
            LoginWebUtils.openWebWithJumpToken(context, url);
        }
    }

    private static void startNativePage(Context context, String url, UserInfo userInfo) {
        // Guards against empty and non-native links.
        if (TextUtils.isEmpty(url) || !url.startsWith(NATIVE_PREFIX)) {
            return;
        }

        int startIndex = url.indexOf('?');
        String path = startIndex == -1 ? url : url.substring(0, startIndex);

        Class<? extends Activity> activityCls = findActivityClass(path);

        // A path missing from the map is handled as a page this build does not have, and the user
        // gets the update dialog instead.
        if (activityCls == null) {
            showUpgradeDialog(context);
            return;
        }

        if (activityCls == UnionPopGoodsListActivity.class) {
            Intent intent = new Intent(context, UnionPopGoodsListActivity.class);
            Map<String, String> params = UrlParamParser.parseParams(url);
            String activityId = params.get("activityId");
            intent.putExtra("activity_id", activityId);
            context.startActivity(intent);
        } else if (activityCls == DataCenterDetailActivity.class) {
            Intent intent = new Intent(context, DataCenterDetailActivity.class);
            Map<String, String> params = UrlParamParser.parseParams(url);
            String name = params.get("name");
            String key = params.get("key");
            DataCenter dataCenter = new DataCenter();
            dataCenter.setName(name);
            dataCenter.setKey(key);
            intent.putExtra("data_type", dataCenter);
            context.startActivity(intent);
        } else if (activityCls == MainRadioActivity.class) {
            Intent intent = new Intent(context, MainRadioActivity.class);
            // the path (query excluded) selects the tab; anything unmatched opens tab 1
            int switchTab;
            switch (path) {
                case STATION_OWNER_EXCLUSIVE_URL:
                case GOODS_URL: {
                    switchTab = 2;
                    break;
                }
                case ACQUIRE_NEW_URL: {
                    switchTab = 0;
                    break;
                }
                case CXH_URL:
                case TALENT_URL: {
                    switchTab = 3;
                    break;
                }
                case USER_INFO_URL: {
                    switchTab = 4;
                    break;
                }
                case HOME_URL:
                default: {
                    switchTab = 1;
                    break;
                }
            }
            intent.putExtra("switch_tab", switchTab);
            context.startActivity(intent);
        } else if (activityCls == UserInfoActivity.class) {
            Intent intent = new Intent(context, activityCls);
            if (userInfo != null) {
                intent.putExtra("user_info", userInfo);
            }
            context.startActivity(intent);
        } else if (activityCls == RobotApplyActivity.class) {
            Intent intent = new Intent(context, EmptyActivity.class);
            intent.putExtra("EXTRA_KEY_PAGE_TITLE", "机器人");
            intent.putExtra("EXTRA_KEY_PAGE_INTENT", "EXTRA_VALUE_PAGE_INTENT_ROBOT");
            context.startActivity(intent);
        } else {
            // All other mapped pages start with no extras, and any query parameters in the link
            // are dropped.
            context.startActivity(new Intent(context, activityCls));
        }
    }

    /**
     * Works like route, but also forwards userInfo. Only the UserInfoActivity branch uses it.
     */
    public static void routeWithUser(Context context, String url, UserInfo userInfo) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (url.startsWith(NATIVE_PREFIX)) {
            startNativePage(context, url, userInfo);
        } else {
            LoginWebUtils.openWebWithJumpToken(context, url);
        }
    }

    /**
     * 解析push跳转
     *
     * @param pushMsg 消息
     */
    public static void routePush(Context context, PushMsg pushMsg) {
        // A null push is ignored.
        if (pushMsg == null) {
            return;
        }

        String bizUrl = pushMsg.getBizUrl();

        // A null or non-native bizUrl goes to the web branch. This branch uses openWebActivity, so
        // the page gets the signed jump URL, the wskey cookie and the push message as push_extra.
        // buildCompleteUrl turns a null or empty bizUrl into "".
        if (bizUrl != null && bizUrl.startsWith(NATIVE_PREFIX)) {
            startNativePage(context, bizUrl, null);
        } else {
            LoginWebUtils.openWebActivity(context, bizUrl, new WebActivityExtra.Builder().
                    pushMsg(pushMsg).
                    build());
        }
    }

    /**
     * 跳转至功能页
     *
     * @param context  上下文
     * @param function 功能
     */
    public static void routeFunction(Context context, Function function) {
        if (function == null) {
            return;
        }

        String bizUrl = function.getBiz_url();
        String strOfflineUrl = function.getAlternate_address();

        // An empty biz_url returns right away, so alternate_address is only checked when biz_url
        // is set but neither native nor http.
        if (TextUtils.isEmpty(bizUrl)) {
            return;
        }

        if (bizUrl.startsWith(NATIVE_PREFIX)) {
            startNativePage(context, bizUrl, null);
        } else if (bizUrl.startsWith(HTTP_SCHEME)) {
            LoginWebUtils.openWebWithJumpToken(context, bizUrl);
        } else {
            if (strOfflineUrl == null || !strOfflineUrl.startsWith(HTTP_SCHEME)) {
                showUpgradeDialog(context);
            } else {
                LoginWebUtils.openWebWithJumpToken(context, strOfflineUrl);
            }
        }
    }

    /**
     * Returns null for a null or unmapped path. Callers show the update dialog when it returns
     * null.
     */
    private static Class<? extends Activity> findActivityClass(String path) {
        if (path == null) {
            return null;
        }

        // Removes any query itself, so callers may pass a full link as well as a bare path.
        int idx = path.indexOf('?');

        if (idx != -1) {
            path = path.substring(0, idx);
            return ACTIVITY_CLASS_MAP.get(path);
        } else {
            return ACTIVITY_CLASS_MAP.get(path);
        }
    }

    /**
     * Confirming dismisses the dialog and then starts UpdateChecker's check-and-download.
     * Cancelling only dismisses it.
     */
    private static void showUpgradeDialog(Context context) {
        new ColoredAlertDialog.Builder(context)
                .setTitle("更新提示")
                .setMessage("请下载最新版本体验此功能，点击确定开始下载新版。")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        UpdateChecker.checkUpdateAndDownload(context);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .showDialog();
    }
}
