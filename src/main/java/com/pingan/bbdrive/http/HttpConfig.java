/*
 * Central table of constants for the HTTP layer: base addresses that Constants.IS_DEBUG switches
 * between test and production hosts, server result codes, header and query names, and endpoint
 * paths. RetrofitHelper builds its client on URL_BASE and its interceptors read the header names.
 * Service interfaces such as MessageService put the path constants in @GET annotations. Result
 * codes are strings matched against the resultCode field of Result.
 */
package com.pingan.bbdrive.http;

import com.pingan.bbdrive.utils.Constants;

public class HttpConfig {

    /**
     * Fixed when the class loads. Unlike URL_BASE, it is not passed through Constants.server.
     * createReq resolves every relative path against URL_BASE, so requests to this host need a
     * Retrofit instance built on this address.
     */
    public static final String URL_WEATHER_BASE = Constants.IS_DEBUG
            ? "http://tcs-test.example:43335/toc-tcs/" : "http://tcs.example:30860/toc-tcs/";

    /**
     * A base for web pages rather than API calls. The chosen address goes through
     * Constants.server, so the stored value is whatever that method returns.
     */
    public static final String URL_H5_BASE = Constants.server(Constants.IS_DEBUG
            ? "http://portal-test.example/icp_portal/icp-bbdrive/bibixingche/" : "http://portal.example/icp_portal/icp-bbdrive/bibixingche/");

    /**
     * The base URL for every service made by RetrofitHelper. Retrofit rejects a base URL that does
     * not end in '/', so the value returned by Constants.server must keep the trailing slash.
     */
    public static final String URL_BASE = Constants.server(Constants.IS_DEBUG
            ? "http://portal-test.example/icp_portal/icp-bbdrive/do/" : "http://portal.example/icp_portal/icp-bbdrive/do/");

    /**
     * A complete page address ending in index.html, not a base for relative paths. Like
     * URL_WEATHER_BASE, it skips Constants.server.
     */
    public static final String URL_DISCOVER_BASE = Constants.IS_DEBUG
            ? "http://tcs-test.example:43335/toc-tcs/dmz-loveDirve-page/index.html" : "http://tcs.example:30860/toc-tcs/dmz-loveDirve-page/index.html";

    //登录加密秘钥
    public static final String LOGIN_KEY = Constants.IS_DEBUG
            ? "LOGIN_KEY_DEBUG_PLACEHOLDER" : "LOGIN_KEY_RELEASE_PLACEHOLDER";

    /**
     * Codes are Strings, like Result.resultCode, so compare them with equals() rather than ==.
     */
    public static final String CODE_RETROFIT_FAIL = "-1"; //retrofit请求失败
    public static final String CODE_RE_LOGIN = "07"; //需要重新登录
    public static final String CODE_ADD_CAR_ALREADY = "20006"; //添加车辆错误,车辆已存在
    /**
     * For the same code '10012', Result.getMessage overwrites any server text with its fixed
     * business-exception text. A caller reading getMessage therefore sees that text, not a
     * weekly-summary message.
     */
    public static final String CODE_NO_WEEKLY_SUMMARY_DATA = "10012"; //暂无周报功能总结数据
    /**
     * Result.getMessage has no case for '30003', so it returns the server's message or the generic
     * fallback.
     */
    public static final String CODE_ADD_CAR_TIME_LIMITED = "30003";
    /**
     * Result.getMessage replaces the server text for this code with its fixed wrong-captcha text.
     */
    public static final String CODE_INVALID_CAPTCHA = "20004";
    /**
     * Neither '206' nor '211' has a case in Result.getMessage, so their text comes from the server
     * or the default fallback.
     */
    public static final String CODE_CAR_INFO_WRONG = "206";
    public static final String CODE_CAR_PARAMS_WRONG = "211";

    /**
     * Only the login interceptor in RetrofitHelper sends these two headers. aopsid is filled from
     * the 'APPID' preference, and token from an encrypted string built with the request time.
     */
    public static final String HEAD_AOPSID = "aopsid";
    public static final String HEAD_TOKEN = "token";
    public static final String PHONE_OS_TYPE = "android";
    /**
     * Both interceptors use this name twice, with HEAD_TERMINAL_TYPE_VALUE each time: once as a
     * query parameter added to the URL and once as a header.
     */
    public static final String HEAD_TERMINAL_TYPE_KEY = "terminalType";
    public static final String HEAD_TERMINAL_TYPE_VALUE = "AJS_mobile";//terminalType 固定为AJS_mobile
    /**
     * Sent only by the login interceptor, together with AppVersion. Their values are
     * android.os.Build.MODEL and the app's version name.
     */
    public static final String HEAD_MOBILE_MODEL = "MobileModel";
    public static final String HEAD_APP_VERSION = "AppVersion";

    //注册并登录
    public static final String URL_REGISTER_AND_LOGIN = "app/regist/registerAndLogin";
    //查询最新应用版本
    public static final String URL_GET_NEW_APP_VERSION = "app/appVersion/getNewAppVersion";
    //提交保存用户扩展信息
    public static final String URL_SAVE_USER_INFO = "app/regist/newSaveUserExtendInfo";

    //获取当前的天气信息
    public static final String URL_GET_WEATHER_INFO = "area/rest/query";
    //查询城市配置规则
    public static final String URL_GET_CITY_RULE = "app/trafficViolation/getCityRule";
    //新增车辆信息
    public static final String URL_INSERT_CAR_INFO = "app/trafficViolation/insertUserNewCarInfo";
    //查询车辆信息
    public static final String URL_GET_USER_CAR_INFO = "app/trafficViolation/getUserNewCarInfo";
    //查询用户信息
    public static final String URL_GET_USER_INFO = "app/first/getFirstMe";
    //删除车辆信息
    public static final String URL_GET_DELETE_USER_CAR = "app/trafficViolation/deleteUserCarInfo";
    //查询违章信息
    public static final String URL_GET_TRAFFIC_VIOLATION_INFO = "app/trafficViolation/getTrafficViolationInfo";
    //获取对手列表
    public static final String URL_GET_FRIEND_PK_LIST = "app/dekaronInfo/newPKfirst";
    //上传驾驶数据文件
    public static final String URL_POST_UPLOAD_DRIVING_DATA_FILE = "app/carRest/uploadDrivingDataFile";

    /**
     * Paths have no leading '/', so Retrofit appends them to the base URL's own path. A leading
     * slash would resolve against the host root and drop that path.
     */
    public static final String URL_GET_DYNAMIC_CODE = "app/regist/getDynamicCode";
    public static final String URL_REGISTER_END = "app/regist/registerEnd";
    public static final String URL_GET_QINIU_KEY = "app/first/getQiniuUploadKey";
    public static final String URL_GET_MYDATA = "app/first/getMyData";
    public static final String URL_GET_DRIVER_INFO = "app/first/getFirstInfoData";
    public static final String URL_GET_WEEKLY_SUMMARY = "app/first/weeklyPublication";
    public static final String URL_GET_CARD_COUPON_INFO = "app/cardCoupon/cardCouponInfoList";
    public static final String URL_RED_PACKTET_INFO_LIST = "app/redPacket/redPacktetInfoList";
    //获取爱车券和积分
    public static final String URL_GET_REWARDINFOLIST = "app/reward/rewardInfoList";
    // 获取爱车券、积分、励推币的明细数据
    public static final String URL_GET_REWARD_DETAIL_INFOLIST = "app/reward/rewardDetailInfoList";
    //获取每日奖励
    public static final String URL_GET_REWARD_BY_SEQNO = "app/reward/getRewardBySeqNo";
    //获取体验卡
    public static final String URL_GET_EXPERIENCE_INFO_LIST = "app/experience/experienceInfoList";
    //获取今日雷达图数据
    public static final String URL_GET_TODAY_RADAR_DATA = "app/rankingList/getUserDailyRankFault";
    //获取本周雷达图数据
    public static final String URL_GET_TOWEEK_RADAR_DATA = "app/rankingList/getUserWeeklyRankFault";
    //获取世界排行榜积分与里程
    public static final String URL_GET_WORLD_CHARTS = "app/rankingList/getIntegralAndMileageWorld";
    //获取今日旅行行程积分
    public static final String URL_GET_TODAY_SCORE = "app/rankingList/todayScore";
    //获取好友排行
    public static final String URL_GET_FRIEND_CHARTS = "app/rankingList/getUserRank";
    //获取推送详情
    public static final String URL_GET_JPUSH_INFO = "app/dekaronInfo/jpushInfo";
    //获取用户关注信息
    public static final String URL_GET_ATTENTION_INFO = "app/follow/getFollowList";
    //获取关注用户信息
    public static final String URL_GET_BE_ATTENTION_INFO = "app/follow/getFollowedList";
    //获取用户联系人信息
    public static final String URL_GET_CONTACT_INFO = "app/follow/getContactList";
    //取消关注
    public static final String URL_GET_CANCEL_FOLLOW_INFO = "app/follow/unFollow";
    //关注联系人信息
    public static final String URL_GET_ADD_FOLLOW_INFO = "app/follow/addFollowed";
    //获取本次行程信息
    public static final String URL_GET_THE_TRIP_INFO = "app/dekaronInfo/theTripInfo";
    // 发起pk邀请
    public static final String URL_GET_SPONSOR_PK = "app/dekaronInfo/sponsorPK";
    //同意pk邀请
    public static final String URL_GET_ACCEPT_PK = "app/dekaronInfo/acceptPK";
    //判断用户是否被pk
    public static final String URL_GET_IS_PK = "app/dekaronInfo/isPK";
    // 查询用户总里程
    public static final String URL_GET_TOTAL_RECORD = "app/dekaronInfo/totalRecord";
    // 查询pk历史
    public static final String URL_GET_PLAYER_RECORD = "app/dekaronInfo/playerRecord";
    //查看用户旅行日期集合
    public static final String URL_GET_TRIP_DATE_LIST = "app/dekaronInfo/TripDateList";
    //上一行程
    public static final String URL_GET_LASTTRIP = "app/dekaronInfo/lastTrip";
    //查看总里程排行榜列表
    public static final String URL_GET_PLAYER_LIST = "app/dekaronInfo/playerList";
    //查询福利列表
    public static final String URL_GET_BENEFITS = "app/PrivilegeNews/getPrivilegeTicketList";
    //查询积分明细
    public static final String URL_GET_POINT_RECORD = "app/scoreLevel/ScoreInfoList";
    //查询我的礼品列表
    public static final String URL_GET_MYGIFT_LIST = "app/scoreLevel/getMyGiftList";
    //查询我的积分和礼品明细
    public static final String URL_GET_MYSCORE_AND_GIFTDETAIL = "app/scoreLevel/getMyScoreAndGiftDetail";
    //查询等级说明文档
    public static final String URL_GET_LEVEL_EXPLAIN = "app/Level/levelExplain";
    //查询地址列表
    public static final String URL_GET_DELIVERY_ADDRESS_LIST = "app/regist/getDeliveryAddressList";
    //兑换商品
    public static final String URL_EXCHANGE_PRODUCT = "app/scoreLevel/exchangeProduct";
    //获取商品信息
    public static final String URL_GET_PRODUCT_EXCHANGE_INFO = "app/scoreLevel/getProductExchangeInfo";
    //积分分享获取积分
    public static final String URL_GET_POINT_OF_SHARE = "app/scoreLevel/shareGiveScore";
    //体验卡分享获取体验时长
    public static final String URL_GET_EXPERIENCE_OF_SHARE = "app/share/taskForExperience";
    //查询用户积分，等级信息
    public static final String URL_USER_LEVEL_INFO = "app/userLevel/myInfo";
    //消息中心列表
    public static final String URL_GET_JPUSHINFO_LIST = "app/jpush/getJpushInfoList";
    //资讯详情列表
    public static final String URL_GET_PRIVILEGE_NEWS = "app/PrivilegeNews/getPrivilegeTicketList";
    //资讯详情
    public static final String URL_GET_PRIVILEGE_NEWS_DETAILS = "app/PrivilegeNews/getPrivilegeTicketById";
    /**
     * URL_GET_BENEFITS and URL_GET_PRIVILEGE_NEWS above hold the identical list path, so both
     * constants reach the same endpoint.
     */
    public static final String URL_GET_PRIVILEGE_NEW_PHOTOS = "app/PrivilegeNews/getNewPhotoList";
    // 驾驶小结
    public static final String URL_GET_DIGEST_MESSAGE = "app/parityNews/getDigestMessage";
    // 查询车型接口
    public static final String URL_GET_CAR_OPTIONS = "app/carInfo";
    //查询驾驶首页信息
    public static final String URL_GET_DRIVE_FIRST_INFO = "app/drive/getDriveFirstInfo";
    public static final String URL_GET_SWITCH = "app/follow/getSwitchInfo";
    public static final String URL_SWITCH_RANK = "app/follow/RankingSwitch";
    public static final String URL_SWITCH_TRAVEL = "app/follow/travelSwitch";
    public static final String URL_SWITCH_PUSH = "app/follow/MsgSwitch";
    //取消点赞
    public static final String URL_CANCEL_LIKE = "app/rankingList/cancelZan";
    //点赞
    public static final String URL_LIKE = "app/rankingList/clickZan";
    //删除消息
    public static final String URL_GET_DELETE_JPUSH_ZAN_INFO = "app/BaseUserInfoExt/deleteJpushZaninfo";
    //消息中心详情
    public static final String URL_GET_JPUSH_MESSAGE_ITEM = "app/message/jpushMessageItem";
    //保存用户扩展保险地址信息
    public static final String URL_NEW_SAVE_USER_EXTEND_ADDRESS_INFO = "app/regist/newSaveUserExtendAddressInfo";
    // 查询车险投保地址URL
    public static final String URL_GET_CARINSURANCEAPPLYURL = "app/get/carInsuranceApplyUrl";
    // 查询我的爱车订单地址URL
    public static final String URL_GET_QUERY_MYCARORDERUR = "app/get/QueryMyCarOrderUrl";
    /**
     * Used by MessageService.getUnReadMessageCount.
     */
    public static final String URL_GET_UNREAD_MESSAGE_COUNT = "app/BaseUserInfoExt/getUnreadMsgCount";
    /**
     * Used by MessageService.getJPushMessageDetailList, which sends appsId, pageSize, pageNum and
     * type as query parameters.
     */
    public static final String URL_GET_JPUSH_MESSAGE_DETAIL = "app/message/jpushMessageDetail";
    /**
     * Used by MessageService.getOperatorMsgCount together with the sendType query parameter.
     */
    public static final String URL_GET_OPERATOR_MESSAGE_COUNT = "app/BaseUserInfoExt/operatorMsgCount";

}
