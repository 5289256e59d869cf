/*
 * Declares the client contract for the app's gateway. Retrofit turns each abstract method into a
 * POST to the path in its annotation and returns an RxJava Observable that emits the parsed
 * response. Every method except uploadRobotFile sends a form-url-encoded body built from the
 * caller's Map<String, String>; uploadRobotFile sends a multipart body. Every response is typed as
 * CommonResponse wrapping a payload: a single bean, a List, a String, or a paged wrapper such as
 * CommonData, so callers unwrap the envelope before reading data. Nothing here holds state: base
 * URL, converter and call adapter all come from the Retrofit instance that creates the proxy.
 */
package com.jd.jr.nj.android.api;

import com.jd.jr.nj.android.bean.AcquireNewActivity;
import com.jd.jr.nj.android.bean.AcquireNewMedia;
import com.jd.jr.nj.android.bean.AcquireNewShareEntity;
import com.jd.jr.nj.android.bean.ActivityDetail;
import com.jd.jr.nj.android.bean.AddBankCardUrl;
import com.jd.jr.nj.android.bean.BankCard;
import com.jd.jr.nj.android.bean.BaseCommonData;
import com.jd.jr.nj.android.bean.BatchShare;
import com.jd.jr.nj.android.bean.BindUrl;
import com.jd.jr.nj.android.bean.BlackListCheckResult;
import com.jd.jr.nj.android.bean.Category;
import com.jd.jr.nj.android.bean.CategoryWithCount;
import com.jd.jr.nj.android.bean.ClaimResult;
import com.jd.jr.nj.android.bean.ClickUrl;
import com.jd.jr.nj.android.bean.CommissionCategory;
import com.jd.jr.nj.android.bean.CommissionDetail;
import com.jd.jr.nj.android.bean.CommissionItem;
import com.jd.jr.nj.android.bean.CommissionMonthly;
import com.jd.jr.nj.android.bean.CommissionSummary;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.CommonResponse;
import com.jd.jr.nj.android.bean.Contract;
import com.jd.jr.nj.android.bean.Coupon;
import com.jd.jr.nj.android.bean.CouponCustomer;
import com.jd.jr.nj.android.bean.CreditLoansData;
import com.jd.jr.nj.android.bean.CreditLoansDetailData;
import com.jd.jr.nj.android.bean.DataDetail;
import com.jd.jr.nj.android.bean.DownloadInfo;
import com.jd.jr.nj.android.bean.Fan;
import com.jd.jr.nj.android.bean.FansSummary;
import com.jd.jr.nj.android.bean.FindSKUResponseBean;
import com.jd.jr.nj.android.bean.Function;
import com.jd.jr.nj.android.bean.Goods;
import com.jd.jr.nj.android.bean.GoodsShareDetail;
import com.jd.jr.nj.android.bean.GrowthValueRecord;
import com.jd.jr.nj.android.bean.HomeChannel;
import com.jd.jr.nj.android.bean.HomeGoodsBizType;
import com.jd.jr.nj.android.bean.HomeGoodsConfig;
import com.jd.jr.nj.android.bean.HomeSearchSuggest;
import com.jd.jr.nj.android.bean.HomeTopBanner;
import com.jd.jr.nj.android.bean.Insurance;
import com.jd.jr.nj.android.bean.InsuranceCommission;
import com.jd.jr.nj.android.bean.InsuranceOrder;
import com.jd.jr.nj.android.bean.InsuranceOverview;
import com.jd.jr.nj.android.bean.InterceptResult;
import com.jd.jr.nj.android.bean.InvationData;
import com.jd.jr.nj.android.bean.InvitationLink;
import com.jd.jr.nj.android.bean.InviteCodeStatus;
import com.jd.jr.nj.android.bean.InvitePosterInfo;
import com.jd.jr.nj.android.bean.InvitedFriend;
import com.jd.jr.nj.android.bean.JdGoodsCollection;
import com.jd.jr.nj.android.bean.JingCardList;
import com.jd.jr.nj.android.bean.JingCardPromotionApplyResult;
import com.jd.jr.nj.android.bean.JingCardUrl;
import com.jd.jr.nj.android.bean.MyPartnerDetail;
import com.jd.jr.nj.android.bean.Notice;
import com.jd.jr.nj.android.bean.PageBlockInfo;
import com.jd.jr.nj.android.bean.PaidDetail;
import com.jd.jr.nj.android.bean.PaidDetailSort;
import com.jd.jr.nj.android.bean.PostChooseBankCardResult;
import com.jd.jr.nj.android.bean.Product;
import com.jd.jr.nj.android.bean.PromoterCommission;
import com.jd.jr.nj.android.bean.PromotionDes;
import com.jd.jr.nj.android.bean.PromotionOrder;
import com.jd.jr.nj.android.bean.PromotionOrdersOverview;
import com.jd.jr.nj.android.bean.QueryPersonApplyStatus;
import com.jd.jr.nj.android.bean.QueryRegisterInfo;
import com.jd.jr.nj.android.bean.RestGrowthValue;
import com.jd.jr.nj.android.bean.ShortUrl;
import com.jd.jr.nj.android.bean.SortFactor;
import com.jd.jr.nj.android.bean.StationExclusiveGoods;
import com.jd.jr.nj.android.bean.StationInfo;
import com.jd.jr.nj.android.bean.TalentCommission;
import com.jd.jr.nj.android.bean.TalentComplexInfo;
import com.jd.jr.nj.android.bean.TalentSimpleInfo;
import com.jd.jr.nj.android.bean.TodaySaleGoods;
import com.jd.jr.nj.android.bean.UnionGoodsList;
import com.jd.jr.nj.android.bean.UnreadMsg;
import com.jd.jr.nj.android.bean.UserInfo;
import com.jd.jr.nj.android.bean.UserRole;
import com.jd.jr.nj.android.robot.apply.bean.GeneralRespondInfoBean;
import com.jd.jr.nj.android.robot.list.bean.RobotListResponse;
import com.jd.jr.nj.android.robot.result.bean.RobotLeftCountBean;
import com.jd.jr.nj.android.union.response.UnionDataBean;
import com.jd.jr.nj.android.user.info.response.BindServiceResponseBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Retrofit.create builds a dynamic proxy for this interface. It parses and checks each method's
 * annotations on first call, or at creation if eager validation is on, so an annotation mistake
 * fails at runtime rather than at compile time. The io.reactivex.Observable return types need an
 * RxJava 2 call adapter factory registered on the Retrofit instance; without one, the first call
 * fails with an IllegalArgumentException saying no call adapter was found.
 */
public interface NjApiService {

    /**
     * 获取用户信息
     */
    @FormUrlEncoded
    @POST("/gw/info/index2")
    Observable<CommonResponse<UserInfo>> getUserInfo(@FieldMap Map<String, String> options);

    @POST("/gw/union/findSku")
    @FormUrlEncoded
    Observable<CommonResponse<FindSKUResponseBean>> findSku(@FieldMap Map<String, String> options);

    /**
     * The returned Observable is cold: no request goes out until something subscribes. Each new
     * subscription sends a separate POST, so subscribing twice or applying a retry operator
     * repeats the request.
     */
    @POST("/gw/robot/apply/result")
    @FormUrlEncoded
    Observable<CommonResponse<RobotListResponse>> getRobotApplyResult(@FieldMap Map<String, String> options);

    /**
     * 获取首页TOP banner图列表
     */
    @FormUrlEncoded
    @POST("/gw/shuffling/list")
    Observable<CommonResponse<List<HomeTopBanner>>> listHomeTopBanners(@FieldMap Map<String, String> options);

    /**
     * Because every subscription re-posts, wrapping this call in retry or resubscribing after an
     * error sends the same field map to the endpoint again. Disposing the subscription cancels the
     * underlying OkHttp call, so a screen that disposes on exit stops a pending request.
     */
    @FormUrlEncoded
    @POST("/gw/robot/sms/sendVerifyCode")
    Observable<CommonResponse<GeneralRespondInfoBean>> sendRobotVerifyCode(@FieldMap Map<String, String> options);

    /**
     * Retrofit rejects a null options map, and any null key or null value inside it, with an
     * IllegalArgumentException before the request is sent. Callers must therefore drop or replace
     * absent values rather than put null.
     */
    @FormUrlEncoded
    @POST("/gw/good/sort/category")
    Observable<CommonResponse<List<Category>>> listSortCategories(@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST("/gw/union/config/channel")
    Observable<CommonResponse<HomeChannel>> getHomeChannel(@FieldMap Map<String, String> options);

    /**
     * With a plain Observable of the body type, a successful response produces one onNext and then
     * onComplete. A non-2xx status arrives as onError with an HttpException instead, so business
     * errors carried inside CommonResponse and transport errors reach the subscriber by different
     * paths.
     */
    @FormUrlEncoded
    @POST("/gw/jdunion/suggest")
    Observable<CommonResponse<List<HomeSearchSuggest>>> suggestJdUnionSearch(@FieldMap Map<String, String> options);

    /**
     * Retrofit hands the converter the full generic return type, here CommonResponse of
     * HomeGoodsBizType, read from this signature. Changing the type argument changes how the body
     * is parsed without touching any caller's request code.
     */
    @FormUrlEncoded
    @POST("/gw/union/config/homePageBizType")
    Observable<CommonResponse<HomeGoodsBizType>> getHomePageBizTypes(@FieldMap Map<String, String> options);

    /**
     * Both this method and queryTalentBlock parse into PageBlockInfo, so adding or renaming a
     * field on that bean changes what both endpoints yield.
     */
    @FormUrlEncoded
    @POST("/gw/dev/sendByAks")
    Observable<CommonResponse<PageBlockInfo>> sendByAks(@FieldMap Map<String, String> options);

    /**
     * List<Category> is the payload type for several category-style calls: sort, marketing, order
     * status, follow product, shop, product config and first-level categories. Any change to
     * Category affects all of them.
     */
    @FormUrlEncoded
    @POST("/gw/good/marketing")
    Observable<CommonResponse<List<Category>>> listMarketingCategories(@FieldMap Map<String, String> options);

    /**
     * CommonData is used as a generic wrapper around items of the type argument. The same
     * AcquireNewActivity item type comes back from listTalentAcquisitions, which posts to a
     * different path.
     */
    @FormUrlEncoded
    @POST("/gw/acquisition/list")
    Observable<CommonResponse<CommonData<AcquireNewActivity>>> listAcquisitions(@FieldMap Map<String, String> options);

    /**
     * Only the data type differs from its sibling calls. The form body is whatever the caller put
     * in the map; no fixed fields are added by this interface.
     */
    @FormUrlEncoded
    @POST("/gw/acquisition/share")
    Observable<CommonResponse<AcquireNewShareEntity>> shareAcquisition(@FieldMap Map<String, String> options);

    /**
     * Unlike the other acquisition calls, this wraps Category items in CommonData rather than
     * returning a bare List, so callers read the items through the wrapper.
     */
    @FormUrlEncoded
    @POST("/gw/acquisition/config")
    Observable<CommonResponse<CommonData<Category>>> getAcquisitionConfig(@FieldMap Map<String, String> options);

    /**
     * Returns one AcquireNewMedia bean rather than a collection, so an empty result shows up as
     * missing or empty fields inside the bean, not as an empty list.
     */
    @FormUrlEncoded
    @POST("/gw/acquisition/ad")
    Observable<CommonResponse<AcquireNewMedia>> getAcquisitionAd(@FieldMap Map<String, String> options);

    /**
     * Station gift items come back paged inside CommonData. Any paging fields the server expects
     * must be put into the options map by the caller, because nothing here adds them.
     */
    @FormUrlEncoded
    @POST("/gw/station/gift/list")
    Observable<CommonResponse<CommonData<Coupon>>> listStationGifts(@FieldMap Map<String, String> options);

    /**
     * addStationGift, deleteStationGift and scanStationGift all parse into BaseCommonData, so
     * callers tell their outcomes apart by which method they called, not by the payload type.
     */
    @FormUrlEncoded
    @POST("/gw/station/gift/add")
    Observable<CommonResponse<BaseCommonData>> addStationGift(@FieldMap Map<String, String> options);

    /**
     * Shares its request shape and payload type with addStationGift. Only the path decides which
     * server action runs, so the path string must not be copied between them.
     */
    @FormUrlEncoded
    @POST("/gw/station/gift/del")
    Observable<CommonResponse<BaseCommonData>> deleteStationGift(@FieldMap Map<String, String> options);

    /**
     * Same BaseCommonData result as the add and delete gift calls; the scan input travels only as
     * fields in the options map.
     */
    @FormUrlEncoded
    @POST("/gw/station/gift/scan")
    Observable<CommonResponse<BaseCommonData>> scanStationGift(@FieldMap Map<String, String> options);

    /**
     * Returns a single QueryRegisterInfo bean. Like every method here, the HTTP status decides
     * between onNext and onError, whatever the envelope's own status says.
     */
    @FormUrlEncoded
    @POST("/gw/info/queryRegisterUrl")
    Observable<CommonResponse<QueryRegisterInfo>> queryRegisterUrl(@FieldMap Map<String, String> options);

    /**
     * Claim records are paged in CommonData with CouponCustomer items, separate from the Coupon
     * items returned by listStationGifts.
     */
    @FormUrlEncoded
    @POST("/gw/station/gift/claim/list")
    Observable<CommonResponse<CommonData<CouponCustomer>>> listStationGiftClaims(@FieldMap Map<String, String> options);

    /**
     * CategoryWithCount is used only here, as a plain List rather than a CommonData page.
     */
    @FormUrlEncoded
    @POST("/gw/insurance/queryPolicyStatus")
    Observable<CommonResponse<List<CategoryWithCount>>> queryPolicyStatus(@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST("/gw/insurance/queryInsuranceOrderList")
    Observable<CommonResponse<CommonData<InsuranceOrder>>> queryInsuranceOrders(@FieldMap Map<String, String>
                                                                                        options);

    /**
     * Returns a single QueryPersonApplyStatus bean from the info path group, alongside getUserInfo
     * and queryRegisterUrl.
     */
    @FormUrlEncoded
    @POST("/gw/info/queryPersonApplyStatus")
    Observable<CommonResponse<QueryPersonApplyStatus>> queryPersonApplyStatus(@FieldMap Map<String, String> options);

    /**
     * Contracts come back as a plain List, so an empty server array yields an empty list rather
     * than a null payload, provided the converter maps it that way.
     */
    @FormUrlEncoded
    @POST("/gw/info/contractInfo")
    Observable<CommonResponse<List<Contract>>> getContracts(@FieldMap Map<String, String> options);

    /**
     * 创建机器人申请
     */
    @FormUrlEncoded
    @POST("/gw/robot/apply/create")
    Observable<CommonResponse<GeneralRespondInfoBean>> createRobotApply(@FieldMap Map<String, String> options);

    /**
     * Parses into BaseCommonData, the same result type as the gift add, delete and scan calls.
     */
    @FormUrlEncoded
    @POST("/gw/station/gift/agreement/sign")
    Observable<CommonResponse<BaseCommonData>> signStationGiftAgreement(@FieldMap Map<String, String> options);

    /**
     * A plain List of InsuranceCommission, whereas queryInsuranceOrders wraps its items in
     * CommonData; the two insurance calls unwrap differently.
     */
    @FormUrlEncoded
    @POST("/gw/insurance/queryCommission")
    Observable<CommonResponse<List<InsuranceCommission>>> queryInsuranceCommissions(@FieldMap Map<String, String>
                                                                                            options);

    /**
     * A single InsuranceOverview bean, unlike the list-shaped insurance calls next to it.
     */
    @FormUrlEncoded
    @POST("/gw/insurance/queryProductType")
    Observable<CommonResponse<InsuranceOverview>> queryInsuranceProductType(@FieldMap Map<String, String> options);

    /**
     * 获取可申请人群数量
     */
    @FormUrlEncoded
    @POST("/gw/robot/apply/findAllowApplyCrowdCount")
    Observable<CommonResponse<RobotLeftCountBean>> findAllowApplyCrowdCount(@FieldMap Map<String, String> options);

    @POST("/gw/robot/file/upload")
    @Multipart
    Observable<CommonResponse<String>> uploadRobotFile(@PartMap() Map<String, RequestBody> maps, @Part List<MultipartBody.Part> file);

    /**
     * 查询数据中心时间列表
     */
    @FormUrlEncoded
    @POST("/gw/dataCenter/listTime")
    Observable<CommonResponse<ArrayList<String>>> listDataCenterTimes(@FieldMap Map<String, String> options);

    /**
     * 查询统计数据
     */
    @FormUrlEncoded
    @POST("/gw/dataCenter/listData")
    Observable<CommonResponse<UnionDataBean>> listDataCenterData(@FieldMap Map<String, String> options);

    /**
     * 搜索
     */
    @FormUrlEncoded
    @POST("/gw/dataCenter/search")
    Observable<CommonResponse<DataDetail>> searchDataCenter(@FieldMap Map<String, String> options);

    /**
     * StationInfo is used only here; the agreement is read through this call and signed through
     * signStationGiftAgreement.
     */
    @FormUrlEncoded
    @POST("/gw/station/gift/agreement/info")
    Observable<CommonResponse<StationInfo>> getStationGiftAgreement(@FieldMap Map<String, String> options);

    /**
     * Paged PaidDetail items; getPaidDetailSort returns the separate PaidDetailSort bean under the
     * same commission pay path group.
     */
    @FormUrlEncoded
    @POST("/gw/promotion/commission/pay/settle/list")
    Observable<CommonResponse<CommonData<PaidDetail>>> listSettledPaidDetails(@FieldMap Map<String, String>
                                                                                      options);

    /**
     * The path starts with a slash, so Retrofit resolves it from the host root and discards any
     * path the base URL carries.
     */
    @FormUrlEncoded
    @POST("/gw/info/promoter/commission")
    Observable<CommonResponse<PromoterCommission>> getPromoterCommission(@FieldMap Map<String, String> options);

    /**
     * This path has no leading slash, so Retrofit resolves it relative to the base URL, and the
     * base URL must end with "/". With a base path of /api/, this call reaches
     * /api/gw/unionPromotionOrder/estimateFee, while slash-led paths such as /gw/marketing/list
     * reach /gw/marketing/list.
     */
    @FormUrlEncoded
    @POST("gw/unionPromotionOrder/estimateFee")
    Observable<CommonResponse<PromotionOrdersOverview>> estimateOrderFee(@FieldMap Map<String, String> options);

    /**
     * Also relative to the base URL, like every path here written as "gw/..." without a leading
     * slash.
     */
    @FormUrlEncoded
    @POST("gw/unionPromotionOrder/orderStatus")
    Observable<CommonResponse<List<Category>>> listOrderStatuses(@FieldMap Map<String, String> options);

    /**
     * Relative path like the two calls above. Its PromotionOrder items are paged in CommonData,
     * while estimateOrderFee returns a single overview bean.
     */
    @FormUrlEncoded
    @POST("gw/unionPromotionOrder/promotionOrders")
    Observable<CommonResponse<CommonData<PromotionOrder>>> listPromotionOrders(@FieldMap Map<String, String> options);

    /**
     * Slash-led path, so it is resolved from the host root, unlike the order calls just above.
     */
    @FormUrlEncoded
    @POST("/gw/marketing/list")
    Observable<CommonResponse<CommonData<ActivityDetail>>> listMarketingActivities(@FieldMap Map<String, String>
                                                                                           options);

    /**
     * 获取用户拥有的角色
     */
    @FormUrlEncoded
    @POST("gw/talent/self/role/query")
    Observable<CommonResponse<UserRole>> queryUserRole(@FieldMap Map<String, String> options);

    /**
     * 获取佣金分类
     */
    @FormUrlEncoded
    @POST("gw/promotion/commission/cat")
    Observable<CommonResponse<List<CommissionCategory>>> listCommissionCategories(@FieldMap Map<String, String>
                                                                                          options);

    /**
     * 申请京卡推广
     */
    @FormUrlEncoded
    @POST("/gw/jk/promote")
    Observable<CommonResponse<JingCardPromotionApplyResult>> promoteJingCard(@FieldMap Map<String, String>
                                                                                     options);

    /**
     * Returns BaseCommonData; the goods to add travel only in the options map.
     */
    @FormUrlEncoded
    @POST("/gw/goodsCollection/add")
    Observable<CommonResponse<BaseCommonData>> addGoodsCollection(@FieldMap Map<String, String> options);

    /**
     * 查询关注商品列表
     */
    @FormUrlEncoded
    @POST("/gw/follow/product/list")
    Observable<CommonResponse<CommonData<JdGoodsCollection>>> listJdGoodsCollection(@FieldMap Map<String, String>
                                                                                            options);

    /**
     * 批量分享关注商品
     */
    @FormUrlEncoded
    @POST("/gw/follow/product/batchShare")
    Observable<CommonResponse<BatchShare>> batchShareFollowProducts(@FieldMap Map<String, String> options);

    /**
     * 查询关注商品类目
     */
    @FormUrlEncoded
    @POST("/gw/follow/product/category")
    Observable<CommonResponse<List<Category>>> listFollowProductCategories(@FieldMap Map<String, String> options);

    /**
     * 选择银行卡
     */
    @FormUrlEncoded
    @POST("/gw/bankcard/chooseCard")
    Observable<CommonResponse<PostChooseBankCardResult>> chooseBankCard(@FieldMap Map<String, String> options);

    /**
     * 获取银行卡列表
     */
    @FormUrlEncoded
    @POST("/gw/bankcard/list")
    Observable<CommonResponse<List<BankCard>>> listBankCards(@FieldMap Map<String, String> options);

    /**
     * 添加银行卡
     */
    @FormUrlEncoded
    @POST("/gw/bankcard/add")
    Observable<CommonResponse<AddBankCardUrl>> addBankCard(@FieldMap Map<String, String> options);

    /**
     * MyPartnerDetail is a single bean, not a CommonData page, so any list it holds is reached
     * through that bean's own fields.
     */
    @FormUrlEncoded
    @POST("/gw/fission/subList")
    Observable<CommonResponse<MyPartnerDetail>> listFissionPartners(@FieldMap Map<String, String> options);


    /**
     * The summary payload is still a CommonData page of CommissionMonthly items, not a single
     * bean.
     */
    @FormUrlEncoded
    @POST("/gw/promotion/commission/month/summary")
    Observable<CommonResponse<CommonData<CommissionMonthly>>> getMonthlyCommissionSummary(@FieldMap Map<String, String> options);

    /**
     * 获取佣金列表
     */
    @FormUrlEncoded
    @POST("/gw/promotion/commission/commissionList")
    Observable<CommonResponse<CommonData<CommissionItem>>> listCommissions(@FieldMap Map<String, String> options);

    /**
     * 获取提成详情
     */
    @FormUrlEncoded
    @POST("/gw/promotion/commission/detail/list")
    Observable<CommonResponse<CommonData<CommissionDetail>>> listCommissionDetails(@FieldMap Map<String, String>
                                                                                            options);

    /**
     * Relative path under gw/talent, like the other growth value calls, so all three follow the
     * base URL's path.
     */
    @FormUrlEncoded
    @POST("gw/talent/growthValue/restGrowthValue")
    Observable<CommonResponse<RestGrowthValue>> getRestGrowthValue(@FieldMap Map<String, String> options);

    /**
     * 领取成长值
     */
    @FormUrlEncoded
    @POST("gw/talent/growthValue/receiveGrowthValue")
    Observable<CommonResponse<ClaimResult>> receiveGrowthValue(@FieldMap Map<String, String> options);

    /**
     * Growth value records are paged in CommonData. They share the relative gw/talent path rule
     * with getRestGrowthValue and receiveGrowthValue.
     */
    @FormUrlEncoded
    @POST("gw/talent/growthValue/growthValueRecord")
    Observable<CommonResponse<CommonData<GrowthValueRecord>>> listGrowthValueRecords(@FieldMap Map<String, String>
                                                                                             options);

    /**
     * Returns InterceptResult like intercept below. The paths differ, and this one is relative
     * while intercept's is slash-led.
     */
    @FormUrlEncoded
    @POST("gw/newIntercept")
    Observable<CommonResponse<InterceptResult>> newIntercept(@FieldMap Map<String, String> options);

    /**
     * 生成短链接
     */
    @FormUrlEncoded
    @POST("/gw/generate/shortUrl")
    Observable<CommonResponse<ShortUrl>> generateShortUrl(@FieldMap Map<String, String> options);

    /**
     * 生成邀请链接
     */
    @FormUrlEncoded
    @POST("gw/talent/self/invitation/link")
    Observable<CommonResponse<InvitationLink>> getInvitationLink(@FieldMap Map<String, String> options);

    /**
     * 绑定渠道
     */
    @FormUrlEncoded
    @POST("gw/info/bindChannel")
    Observable<CommonResponse<BindServiceResponseBean>> bindChannel(@FieldMap Map<String, String> options);

    /**
     * 获取精选商品点击链接
     */
    @FormUrlEncoded
    @POST("/gw/union/featuredGoods/clickUrl")
    Observable<CommonResponse<ClickUrl>> getFeaturedGoodsClickUrl(@FieldMap Map<String, String> options);

    /**
     * 获取精选商品列表
     */
    @POST("/gw/union/featuredGoods/list")
    @FormUrlEncoded
    Observable<CommonResponse<UnionGoodsList>> listFeaturedGoods(@FieldMap Map<String, String> options);

    /**
     * Shares the PageBlockInfo payload with sendByAks.
     */
    @FormUrlEncoded
    @POST("/gw/talent/block/query")
    Observable<CommonResponse<PageBlockInfo>> queryTalentBlock(@FieldMap Map<String, String> options);

    /**
     * 查询粉丝列表
     */
    @FormUrlEncoded
    @POST("gw/talent/self/fans/list")
    Observable<CommonResponse<CommonData<Fan>>> listFans(@FieldMap Map<String, String> options);

    /**
     * 查询未读消息的数量
     */
    @FormUrlEncoded
    @POST("/gw/msg/center/unread")
    Observable<CommonResponse<UnreadMsg>> getUnreadMsg(@FieldMap Map<String, String> options);

    /**
     * 切换当前角色
     */
    @FormUrlEncoded
    @POST("gw/talent/self/role/switchSync")
    Observable<CommonResponse<UserRole>> switchUserRole(@FieldMap Map<String, String> options);

    /**
     * 获取邀请好友列表
     */
    @FormUrlEncoded
    @POST("gw/talent/self/invitation/list")
    Observable<CommonResponse<InvationData<InvitedFriend>>> listInvitedFriends(@FieldMap Map<String, String> options);

    /**
     * 拦截服务
     */
    @FormUrlEncoded
    @POST("/gw/intercept")
    Observable<CommonResponse<InterceptResult>> intercept(@FieldMap Map<String, String> options);

    @Deprecated
    @FormUrlEncoded
    @POST("/gw/good/shop/category")
    Observable<CommonResponse<List<Category>>> listShopCategories(@FieldMap Map<String, String> options);

    /**
     * 获取推广链接
     */
    @POST("/gw/jdunion/queryPromotionUrl")
    @FormUrlEncoded
    Observable<CommonResponse<ClickUrl>> queryPromotionUrl(@FieldMap Map<String, String> options);

    /**
     * HomeGoodsConfig is used only here.
     */
    @POST("/gw/union/config/sort")
    @FormUrlEncoded
    Observable<CommonResponse<HomeGoodsConfig>> getHomeGoodsSortConfig(@FieldMap Map<String, String> options);

    /**
     * Goods items come back paged in CommonData, the same wrapping and item type as
     * listJdUnionGoods.
     */
    @POST("/gw/union/goodsQuery")
    @FormUrlEncoded
    Observable<CommonResponse<CommonData<Goods>>> queryUnionGoods(@FieldMap Map<String, String> options);

    /**
     * 查询排序字段
     */
    @POST("/gw/jdunion/querySortColumns")
    @FormUrlEncoded
    Observable<CommonResponse<CommonData<SortFactor>>> listSortColumns(@FieldMap Map<String, String> options);

    /**
     * 获取商品分享详情
     */
    @POST("/gw/union/goodsDetail")
    @FormUrlEncoded
    Observable<CommonResponse<GoodsShareDetail>> getGoodsDetail(@FieldMap Map<String, String> options);

    /**
     * 批量获取商品分享详情
     */
    @POST("/gw/union/batchGoodsDetail")
    @FormUrlEncoded
    Observable<CommonResponse<GoodsShareDetail>> getBatchGoodsDetail(@FieldMap Map<String, String> options);

    /**
     * 获取京东联盟商品列表
     */
    @POST("/gw/jdunion/getGoodsList")
    @FormUrlEncoded
    Observable<CommonResponse<CommonData<Goods>>> listJdUnionGoods(@FieldMap Map<String, String> options);

    /**
     * Deprecated like listShopCategories. It parses into BatchShare, the same type as
     * batchShareFollowProducts.
     */
    @Deprecated
    @POST("/gw/collage/batch/add")
    @FormUrlEncoded
    Observable<CommonResponse<BatchShare>> addCollageBatch(@FieldMap Map<String, String> options);

    /**
     * Deprecated; TodaySaleGoods appears in no other method here.
     */
    @Deprecated
    @POST("/gw/bestsell/list")
    @FormUrlEncoded
    Observable<CommonResponse<CommonData<TodaySaleGoods>>> listBestSellGoods(@FieldMap Map<String, String> options);

    /**
     * Single PromotionDes bean from a slash-led path.
     */
    @POST("/gw/promotion/des/index")
    @FormUrlEncoded
    Observable<CommonResponse<PromotionDes>> getPromotionDes(@FieldMap Map<String, String> options);

    /**
     * 获取全部功能配置
     */
    @POST("/gw/allConfig/all")
    @FormUrlEncoded
    Observable<CommonResponse<CommonData<Function>>> getAllConfig(@FieldMap Map<String, String> options);

    /**
     * The parameter sits on its own line only for width; the request is the usual form post,
     * resolved relative to the base URL.
     */
    @FormUrlEncoded
    @POST("gw/talent/benefit/user/complexInfoSec")
    Observable<CommonResponse<TalentComplexInfo>> getTalentComplexInfo(
            @FieldMap Map<String, String> options);

    /**
     * Relative talent path; TalentSimpleInfo appears only here, next to the complex-info call
     * above.
     */
    @FormUrlEncoded
    @POST("gw/talent/benefit/user/simpleInfo")
    Observable<CommonResponse<TalentSimpleInfo>> getTalentSimpleInfo(
            @FieldMap Map<String, String> options);

    /**
     * Another List<Category> call, so Category changes affect it too.
     */
    @POST("/gw/product/config")
    @FormUrlEncoded
    Observable<CommonResponse<List<Category>>> listProductConfigCategories(
            @FieldMap Map<String, String> options);

    /**
     * 查询佣金汇总
     */
    @POST("gw/talent/self/commission/personalSummary")
    @FormUrlEncoded
    Observable<CommonResponse<CommissionSummary>> getPersonalCommissionSummary(
            @FieldMap Map<String, String> options);

    /**
     * 获取投保产品列表
     */
    @POST("/gw/insurance/queryProductList")
    @FormUrlEncoded
    Observable<CommonResponse<CommonData<Insurance>>> listInsuranceProducts(
            @FieldMap Map<String, String> options);

    /**
     * Relative path; paged TalentCommission items, while getPersonalCommissionSummary returns a
     * single CommissionSummary bean.
     */
    @POST("gw/talent/self/commission/personalList")
    @FormUrlEncoded
    Observable<CommonResponse<CommonData<TalentCommission>>> listPersonalCommissions(
            @FieldMap Map<String, String> options);

    /**
     * StationExclusiveGoods is paged in CommonData from a slash-led path.
     */
    @POST("/gw/good/list")
    @FormUrlEncoded
    Observable<CommonResponse<CommonData<StationExclusiveGoods>>> listStationExclusiveGoods(
            @FieldMap Map<String, String> options);

    /**
     * The path has no leading slash, unlike listAcquisitions, so the two AcquireNewActivity calls
     * resolve against different URL bases whenever the base URL has a path.
     */
    @POST("gw/acquisition/talent/list")
    @FormUrlEncoded
    Observable<CommonResponse<CommonData<AcquireNewActivity>>> listTalentAcquisitions(
            @FieldMap Map<String, String> options);

    /**
     * 获取分类
     */
    @POST("/gw/good/first/category2")
    @FormUrlEncoded
    Observable<CommonResponse<List<Category>>> listFirstCategories(
            @FieldMap Map<String, String> options);

    /**
     * Deprecated. It shares CommonData of Product with listProducts below.
     */
    @Deprecated
    @POST("/gw/product/index")
    @FormUrlEncoded
    Observable<CommonResponse<CommonData<Product>>> getProductIndex(@FieldMap Map<String, String> options);

    /**
     * Same payload shape as getProductIndex; only the path differs.
     */
    @POST("/gw/product/list2")
    @FormUrlEncoded
    Observable<CommonResponse<CommonData<Product>>> listProducts(@FieldMap Map<String, String> options);

    /**
     * 查询订单列表
     */
    @POST("/gw/cpaOrder/queryOrderList")
    @FormUrlEncoded
    Observable<CommonResponse<CommonData<CreditLoansData>>> queryCreditLoanOrders(
            @FieldMap Map<String, String> options);

    /**
     * Single PaidDetailSort bean from the slash-led commission pay group.
     */
    @POST("/gw/promotion/commission/pay/sort")
    @FormUrlEncoded
    Observable<CommonResponse<PaidDetailSort>> getPaidDetailSort(@FieldMap Map<String, String> options);

    /**
     * 查询订单列表详情
     */
    @POST("/gw/cpaOrder/detail")
    @FormUrlEncoded
    Observable<CommonResponse<CommonData<CreditLoansDetailData>>> getCreditLoanDetail(
            @FieldMap Map<String, String> options);

    /**
     * Relative talent path returning one DownloadInfo bean.
     */
    @POST("gw/talent/benefit/user/downloadInfo")
    @FormUrlEncoded
    Observable<CommonResponse<DownloadInfo>> getDownloadInfo(@FieldMap Map<String, String> options);

    /**
     * 查询是否在黑名单
     */
    @POST("/gw/blacklist/check")
    @FormUrlEncoded
    Observable<CommonResponse<BlackListCheckResult>> checkBlacklist(@FieldMap Map<String, String> options);

    /**
     * The payload is a bare String, so the converter must be able to turn the response data field
     * into a String.
     */
    @POST("/gw/promotion/commission/payment/rules")
    @FormUrlEncoded
    Observable<CommonResponse<String>> getPaymentRules(@FieldMap Map<String, String> options);

    /**
     * 获取京卡列表
     */
    @POST("/gw/jk")
    @FormUrlEncoded
    Observable<CommonResponse<JingCardList>> listJingCards(@FieldMap Map<String, String> options);

    /**
     * 获取京卡二维码链接
     */
    @POST("/gw/jk/qr")
    @FormUrlEncoded
    Observable<CommonResponse<JingCardUrl>> getJingCardQrUrl(@FieldMap Map<String, String> options);

    /**
     * FansSummary items are wrapped in CommonData even though the call fetches a summary; callers
     * read them through that wrapper.
     */
    @FormUrlEncoded
    @POST("gw/talent/self/fans/summary")
    Observable<CommonResponse<CommonData<FansSummary>>> getFansSummary(
            @FieldMap Map<String, String> options);

    /**
     * Another bare String payload, handled by the converter like getPaymentRules.
     */
    @FormUrlEncoded
    @POST("/gw/user/popUpWindow")
    Observable<CommonResponse<String>> getPopUpWindow(@FieldMap Map<String, String> options);

    /**
     * Notice items are paged in CommonData. As with every method here, an empty map is allowed,
     * but a null map or a null entry is rejected before sending.
     */
    @FormUrlEncoded
    @POST("/gw/notice/list")
    Observable<CommonResponse<CommonData<Notice>>> listNotices(@FieldMap Map<String, String> options);

    /**
     * 生成绑定链接
     */
    @FormUrlEncoded
    @POST("/gw/generate/bindUrl")
    Observable<CommonResponse<BindUrl>> generateBindUrl(@FieldMap Map<String, String> options);

    /**
     * 获取邀请海报信息
     */
    @FormUrlEncoded
    @POST("/gw/info/queryInvitePosterInfo")
    Observable<CommonResponse<InvitePosterInfo>> getInvitePosterInfo(@FieldMap Map<String, String> options);

    /**
     * 查询邀请码状态
     */
    @FormUrlEncoded
    @POST("/gw/info/queryInviteCodeStatus")
    Observable<CommonResponse<InviteCodeStatus>> queryInviteCodeStatus(@FieldMap Map<String, String> options);
}
