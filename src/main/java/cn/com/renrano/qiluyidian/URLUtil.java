/*
 * Builds the addresses the client uses to reach its back-end services. Most instance getters join
 * the public, mutable SERVER_URL base with a fixed path at the moment they are called. Whatever
 * base is stored when a request is built is therefore the one used. Next to most getters, a static
 * final constant holds the same bare path as its own literal. A few getters instead return
 * complete fixed addresses that ignore SERVER_URL, and the authorization address lives in its own
 * field. Callers share one object through getInstance, so a base assigned through it is seen by
 * every caller that goes the same way.
 */
package cn.com.renrano.qiluyidian;

public class URLUtil {

	/**
	 * Holds the shared instance and stays null until the first getInstance call. Because it is
	 * public and non-final, code that assigns it replaces the object that every later getInstance
	 * caller receives.
	 */
	public static URLUtil urlUtil = null;

	/**
	 * Needs no setup because every field takes its value from its declaration initializer. Being
	 * public, it also allows separate instances whose SERVER_URL is independent of the shared one.
	 */
	public URLUtil() {

	}

	/**
	 * Creates the instance on the first call and then returns that same object for as long as
	 * urlUtil stays non-null. A base stored on it is therefore shared by all callers that obtain
	 * the object here.
	 */
	public static URLUtil getInstance() {
		if (urlUtil == null) {
			urlUtil = new URLUtil();
		}
		return urlUtil;
	}

	/**
	 * Returns the base as currently stored, including any value assigned after construction. This
	 * is the same field that every relative getter below prepends.
	 */
	public String getSERVER_URL() {
		return SERVER_URL;
	}

	/**
	 * Base that most getters prepend. It must end with a slash because paths such as
	 * "user_login.do" are appended with no separator. It is declared above the fields whose
	 * initializers read it, since instance initializers run in source order. Reading it before its
	 * own initializer would yield null and give strings that begin with "null".
	 */
	public String SERVER_URL = "http://192.168.110.239:8081/qlwb/";

	public static final String LOCAL_SERVERURL_KEY = "LOCAL_SERVERURL_KEY";// 配置更改key

	private String PAPER_NEWSPAPER_INSTRUCTION = SERVER_URL
			+ "qlydcredits/annual_report.html";

	private String NEWS_PAPER = SERVER_URL + "html5/shuzibao.html";

	/**
	 * Builds the address on every call rather than returning the private field above. It therefore
	 * follows the current SERVER_URL, while that field keeps only the base seen at construction.
	 */
	public String getPAPER_NEWSPAPER_INSTRUCTION() {
		return SERVER_URL + "qlydcredits/annual_report.html";
	}

	public String getNEWS_PAPER() {
		return SERVER_URL + "html5/shuzibao.html";
	}

	/**
	 * Holds only the relative path. A full address comes from the getter below, which prefixes
	 * SERVER_URL at call time.
	 */
	public static final String CREDIT_DESCRIPTION = "qlydcredits/integral_help.html";

	public String getCREDIT_DESCRIPTION() {
		return SERVER_URL + "qlydcredits/integral_help.html";
	}

	// CHECK_WIFI
	public static final String CHECK_WIFI = "client_mac_add.do";

	/**
	 * Example: after SERVER_URL is set to SERVER_URL_TEST, this returns that base followed by
	 * "client_mac_add.do". The literal is repeated here rather than read from CHECK_WIFI, so
	 * renaming the path means editing both places.
	 */
	public String getCHECK_WIFI() {
		return SERVER_URL + "client_mac_add.do";
	}

	// 通用登录接口

	public static final String COMMON_USER_LOGIN = "commonuserlogin.do";

	public String getCOMMON_USER_LOGIN() {
		return SERVER_URL + "commonuserlogin.do";
	}

	// 三方登录
	public static final String THIRD_USER_LOGIN = "thirduserlogin.do";

	/**
	 * Same pattern as the login getter above. Only the path literal differs, and it is joined to
	 * whatever base is stored when this is called.
	 */
	public String getTHIRD_USER_LOGIN() {
		return SERVER_URL + "thirduserlogin.do";
	}

	// 已绑定手机号的三方用户登录
	public static final String THIRD_BIND_MOBILE = "thirdbindmobile.do";

	public String getTHIRD_BIND_MOBILE() {
		return SERVER_URL + "thirdbindmobile.do";
	}

	// 获取三方用户的个人信息，用于填写通用用户信息接口
	public static final String USER_INFO = "user_info.do";

	public String getUSER_INFO() {
		return SERVER_URL + "user_info.do";
	}

	// 三方绑定手机接口
	public static final String USER_BIND_THIRD = "userbindthird.do";

	public String getUSER_BIND_THIRD() {
		return SERVER_URL + "userbindthird.do";
	}

	// 三方解除绑定接口
	public static final String USER_UNBIND_THIRD = "userunbindthird.do";

	public String getUSER_UNBIND_THIRD() {
		return SERVER_URL + "userunbindthird.do";
	}

	// 通用用户修改头像
	public static final String USER_MODIFY_HEADIMG = "usermodifyheadimg.do";

	public String getUSER_MODIFY_HEADIMG() {
		return SERVER_URL + "usermodifyheadimg.do";
	}

	// 通用接口用户修改密码
	public static final String USER_MODIFY_PWD = "usermodifypwd.do";

	public String getUSER_MODIFY_PWD() {
		return SERVER_URL + "usermodifypwd.do";
	}

	// 修改通用接口的用户信息
	public static final String USER_MODIFY_COMMON_INFO = "usermodifycommoninfo.do";

	public String getUSER_MODIFY_COMMON_INFO() {
		return SERVER_URL + "usermodifycommoninfo.do";
	}

	// 验证验证码
	public static final String VERIFICATION_CODE = "getVertifyCodeSms.do";

	/**
	 * The requested path is spelled "getVertifyCodeSms.do" as it stands. The getter repeats the
	 * literal held in VERIFICATION_CODE, so any change to the spelling must be made in both.
	 */
	public String getVERIFICATION_CODE() {
		return SERVER_URL + "getVertifyCodeSms.do";
	}

	// 用户注册
	public static final String USER_REGISTER = "user_regist.do";

	public String getUSER_REGISTER() {
		return SERVER_URL + "user_regist.do";
	}

	// 用户登陆
	public static final String USER_LOGIN = "user_login.do";

	public String getUSER_LOGIN() {
		return SERVER_URL + "user_login.do";
	}

	// 用户忘记密码
	public static final String USER_FORGETPWD = "user_restpwd.do";

	/**
	 * Requests "user_restpwd.do", which differs in wording from both the constant's name and the
	 * getter's name. Search by the path string when tracing this call on the server side.
	 */
	public String getUSER_FORGETPWD() {
		return SERVER_URL + "user_restpwd.do";
	}

	// 普通新闻
	public static final String TEXT_NEWS = "commennews_content.do";

	public String getTEXT_NEWS() {
		return SERVER_URL + "commennews_content.do";
	}

	// 图集新闻
	public static final String IMAGE_NEWS = "imgnews_content.do";

	public String getIMAGE_NEWS() {
		return SERVER_URL + "imgnews_content.do";
	}

	// 视频新闻
	public static final String VIDEO_NEWS = "videonews_content.do";

	public String getVIDEO_NEWS() {
		return SERVER_URL + "videonews_content.do";
	}

	// 新闻详情页
	public static final String DETAIL_NEWS = "newsdetail.do";

	public String getDETAIL_NEWS() {
		return SERVER_URL + "newsdetail.do";
	}

	// 直播详情页
	private String LIVE_NEWS = SERVER_URL + "live_detail_topimg.do";

	/**
	 * Yields exactly the same address as getLIVE_DETAIL_TOPIMG further down, so both getters reach
	 * one endpoint. A change to that path has to be made in both places.
	 */
	public String getLIVE_NEWS() {
		return SERVER_URL + "live_detail_topimg.do";
	}

	public static final String SUBJECT_NEWS = "subjectnews_content_ext.do";

	public String getSUBJECT_NEWS() {
		return SERVER_URL + "subjectnews_content_ext.do";
	}

	// 新闻点赞
	public static final String NEWS_PARISE = "news_praise.do";

	public String getNEWS_PARISE() {
		return SERVER_URL + "news_praise.do";
	}

	// 新闻踩
	public static final String NEWS_TREAD = "news_tread.do";

	public String getNEWS_TREAD() {
		return SERVER_URL + "news_tread.do";
	}

	// 获取评论列表
	public static final String NEWS_COMMENT = "news_comment.do";

	public String getNEWS_COMMENT() {
		return SERVER_URL + "news_comment.do";
	}

	// 获取V4评论列表
	public static final String NEWS_COMMENT_V4 = "news_comment_v4.do";

	/**
	 * Differs from getNEWS_COMMENT only by the "_v4" suffix in its path. Both remain available, so
	 * the caller chooses the variant by which getter it calls.
	 */
	public String getNEWS_COMMENT_V4() {
		return SERVER_URL + "news_comment_v4.do";
	}

	// 获取更多评论列表
	private String NEWS_COMMENT_SEC = SERVER_URL + "news_comment_sec.do";

	/**
	 * This path has no public constant, only the private field above. The getter rebuilds the
	 * address from the current SERVER_URL on every call.
	 */
	public String getNEWS_COMMENT_SEC() {
		return SERVER_URL + "news_comment_sec.do";
	}

	// 评论新闻
	public static final String NEWS_COMMENT_ADD = "news_comment_add.do";

	public String getNEWS_COMMENT_ADD() {
		return SERVER_URL + "news_comment_add.do";
	}

	// 评论新闻V4
	public static final String NEWS_COMMENT_ADD_SEC = "news_comment_add_v4.do";

	public String getNEWS_COMMENT_ADD_SEC() {
		return SERVER_URL + "news_comment_add_v4.do";
	}

	// 点赞V4
	public final static String NEWS_COMMENT_PRAISE = "newscomment_praise.do";

	public String getNEWS_COMMENT_PRAISE() {
		return SERVER_URL + "newscomment_praise.do";
	}

	// 新闻收藏
	public static final String NEW_COLLECT = "news_collect.do";

	public String getNEW_COLLECT() {
		return SERVER_URL + "news_collect.do";
	}

	/**
	 * Only the bare path exists here, with no getter. A caller must join it to the base itself,
	 * e.g. getSERVER_URL() + NEW_WAITIME, which gives the base followed by "news_waitime.do".
	 */
	public static final String NEW_WAITIME = "news_waitime.do";

	// 用户加入频道的列表 城市频道
	public static final String CITY_CHANNEL = "city_channelinfo.do";

	public String getCITY_CHANNEL() {
		return SERVER_URL + "city_channelinfo.do";
	}

	// 获取推荐频道列表
	public static final String USER_CHANNEL = "user_channel.do";

	public String getUSER_CHANNEL() {
		return SERVER_URL + "user_channel.do";
	}

	// 编辑模式里面加入频道 删除频道
	public static final String EDIT_USER_CHANNEL = "modify_user_channel.do";

	public String getEDIT_USER_CHANNEL() {
		return SERVER_URL + "modify_user_channel.do";
	}

	// 获取置顶频道
	private String TOP_LIST = SERVER_URL + "channel_toplist.do";

	/**
	 * Like the other private-field paths, this one is rebuilt from SERVER_URL at call time. A base
	 * switched after construction is therefore honoured here too.
	 */
	public String getTOP_LIST() {
		return SERVER_URL + "channel_toplist.do";
	}

	// 获取频道具体内容
	public static final String CONTENT_LIST = "channel_contentlist.do";

	public String getCONTENT_LIST() {
		return SERVER_URL + "channel_contentlist.do";
	}

	// 获取所有新增频道
	public static final String CONTENT_ALL = "channel_list.do";

	public String getCONTENT_ALL() {
		return SERVER_URL + "channel_list.do";
	}

	// 推荐频道获取
	public static final String CONTENT_TUIJIAN = "recommend_contentlist.do";

	public String getCONTENT_TUIJIAN() {
		return SERVER_URL + "recommend_contentlist.do";
	}

	// 获取搜索结果
	public static final String NEWS_SEARCH = "search_news.do";

	public String getNEWS_SEARCH() {
		return SERVER_URL + "search_news.do";
	}

	// 获取热搜词
	public static final String HOT_SERACH_KEYWORDS = "search_hotkeywords.do";

	public String getHOT_SERACH_KEYWORDS() {
		return SERVER_URL + "search_hotkeywords.do";
	}

	// 关键词搜索
	public static final String SEARCH_KEYWORDS = "search_news_plus.do";

	public String getSEARCH_KEYWORDS() {
		return SERVER_URL + "search_news_plus.do";
	}

	public static final String SUBSCRIBE_DETAIL = "subscribe_detail.do";

	public String getSUBSCRIBE_DETAIL() {
		return SERVER_URL + "subscribe_detail.do";
	}

	// 用户已订阅的频道list
	public static final String SUBSCRIBE_PERSON = "getmyordersubchannel.do";

	public String getSUBSCRIBE_PERSON() {
		return SERVER_URL + "getmyordersubchannel.do";
	}

	// 推荐订阅子频道类型列表获取
	public static final String SUBSCRIBE_TYPE = "all_subchannelinfo.do";

	public String getSUBSCRIBE_TYPE() {
		return SERVER_URL + "all_subchannelinfo.do";
	}

	// 推荐订阅子频道类型列表获取下面的子频道
	public static final String SUBSCRIBE_LIST = "subchannelbychannel.do";

	public String getSUBSCRIBE_LIST() {
		return SERVER_URL + "subchannelbychannel.do";

	}

	// 用户相关订阅操作，订阅OR取消订阅
	public static final String SUBSCRIBE_ORDER = "opmysubchannel.do";

	/**
	 * One path serves both directions of the subscription change. Whatever tells the server which
	 * direction to take is not part of this address.
	 */
	public String getSUBSCRIBE_ORDER() {
		return SERVER_URL + "opmysubchannel.do";
	}

	// 获取订阅频道的基础信息
	public static final String GETSUBSCHANNEL_BASE = "getsubchannelbase.do";

	public String getGETSUBSCHANNEL_BASE() {
		return SERVER_URL + "getsubchannelbase.do";
	}

	public static final String SUGGEST_SUBSCRIBE_LIST = "channellist_extend.do";

	public String getSUGGEST_SUBSCRIBE_LIST() {
		return SERVER_URL + "channellist_extend.do";
	}

	// 获取较频道下的推荐频道
	public static final String RECOMMAND_SUGGEST_SUBSCRIBE_LIST = "getRecommendSubChannelList.do";

	public String getRECOMMAND_SUGGEST_SUBSCRIBE_LIST() {
		return SERVER_URL + "getRecommendSubChannelList.do";
	}

	// 商品详情
	public static final String GOODS_DETAIL = "product_detail.do";

	/**
	 * Shares its path with LIFE_GOODS_DETAIL, so this getter and getLIFE_GOODS_DETAIL return
	 * identical strings for any base.
	 */
	public String getGOODS_DETAIL() {
		return SERVER_URL + "product_detail.do";
	}

	// 购买商品
	public static final String GOODS_BUY = "order_product.do";

	public String getGOODS_BUY() {
		return SERVER_URL + "order_product.do";
	}

	// 订单详情
	public static final String GOODS_ORDER_DETAIL = "my_productorderinfo_ext.do";

	public String getGOODS_ORDER_DETAIL() {
		return SERVER_URL + "my_productorderinfo_ext.do";
	}

	// 订单列表
	public static final String ORDER_LIST = "my_productorderlist58.do";

	public String getORDER_LIST() {
		return SERVER_URL + "my_productorderlist58.do";
	}

	// 我的收藏
	public static final String MY_NEWS_FAVOR = "my_news_collect.do";

	public String getMY_NEWS_FAVOR() {
		return SERVER_URL + "my_news_collect.do";
	}

	// 添加商品评论
	public static final String GOODS_COMMENT = "product_comment_add.do";

	public String getGOODS_COMMENT() {
		return SERVER_URL + "product_comment_add.do";
	}

	// 商品评论
	public static final String GOODS_REVIEWS = "product_comment.do";

	public String getGOODS_REVIEWS() {
		return SERVER_URL + "product_comment.do";
	}

	// 建议话题获取
	public static final String SUGGEST_TOPIC_LIST = "topic_list_v4.do";

	public String getSUGGEST_TOPIC_LIST() {
		return SERVER_URL + "topic_list_v4.do";
	}

	// 话题点赞
	public static final String TOPIC_PRAISE = "topic_praise.do";

	public String getTOPIC_PRAISE() {
		return SERVER_URL + "topic_praise.do";
	}

	// 话题评论添加
	public static final String TOPIC_ADD_COMMENT = "topic_comment_add.do";

	public String getTOPIC_ADD_COMMENT() {
		return SERVER_URL + "topic_comment_add.do";
	}

	// 获取话题详情
	public static final String TOPIC_DETAIL = "getTopicDetail.do";

	public String getTOPIC_DETAIL() {
		return SERVER_URL + "getTopicDetail.do";
	}

	// 话题评论列表入口
	public static final String TOPIC_COMMENT_LIST = "topic_comment_list_v4.do";

	public String getTOPIC_COMMENT_LIST() {
		return SERVER_URL + "topic_comment_list_v4.do";
	}

	// 话题评论点赞
	public static final String TOPIC_COMMENT_PRAISE = "topic_comment_praise.do";

	public String getTOPIC_COMMENT_PRAISE() {
		return SERVER_URL + "topic_comment_praise.do";
	}

	// 话题评论回复
	public static final String TOPIC_COMMENT_REPLAY = "publish_topic.do";

	public String getTOPIC_COMMENT_REPLAY() {
		return SERVER_URL + "publish_topic.do";
	}

	// 退出登录
	public static final String USER_lOGOUT = "user_logout.do";

	public String getUSER_lOGOUT() {
		return SERVER_URL + "user_logout.do";
	}

	// 用户信息编辑
	public static final String USER_INFO_EDIT = "user_update4ios.do";

	public String getUSER_INFO_EDIT() {
		return SERVER_URL + "user_update4ios.do";
	}

	// 广告页
	public static final String OPEN_APP_IMG = "openappimg_v4.do";

	public String getOPEN_APP_IMG() {
		return SERVER_URL + "openappimg_v4.do";
	}

	// 广告页点击
	public static final String OPEN_IMA_CLIKE = "openappimg_click.do";

	public String getOPEN_IMA_CLIKE() {
		// Pairs with getOPEN_APP_IMG above, but this path, "openappimg_click.do", carries no
		// version suffix, unlike "openappimg_v4.do".
		return SERVER_URL + "openappimg_click.do";
	}

	// 搜索频道下推荐tag
	public static final String SEARCH_SUGGEST = "getRecommondSubChannel.do";

	public String getSEARCH_SUGGEST() {
		return SERVER_URL + "getRecommondSubChannel.do";
	}

	// 搜索结果
	public static final String SUBSCRIBE_SEARCH = "subchannelsearch.do";

	public String getSUBSCRIBE_SEARCH() {
		return SERVER_URL + "subchannelsearch.do";
	}

	// 手机绑定
	public static final String MOBILE_BINDING = "bindusermobile.do";

	public String getMOBILE_BINDING() {
		return SERVER_URL + "bindusermobile.do";
	}

	// 生活频道顶部banner
	public static final String LIFE_TOP = "panicproduct_top.do";

	public String getLIFE_TOP() {
		return SERVER_URL + "panicproduct_top.do";
	}

	// 生活频道三条新闻
	public static final String LIFE_NEWS = "product_recommendnews.do";

	public String getLIFE_NEWS() {
		return SERVER_URL + "product_recommendnews.do";
	}

	// 生活频道新闻详情
	public static final String LIFE_NEWS_DETAIL = "life_news_detail.do";

	public String getLIFE_NEWS_DETAIL() {
		return SERVER_URL + "life_news_detail.do";
	}

	// 生活频道推荐商品
	public static final String LIFE_SUGGEST_GOODS = "recommend_producthome.do";

	public String getLIFE_SUGGEST_GOODS() {
		return SERVER_URL + "recommend_producthome.do";
	}

	// 生活频道商品列表
	public static final String LIFE_GOODS_LIST = "recommend_productlist.do";

	public String getLIFE_GOODS_LIST() {
		return SERVER_URL + "recommend_productlist.do";
	}

	// 生活频道商品详情
	public static final String LIFE_GOODS_DETAIL = "product_detail.do";

	/**
	 * Returns the same address as getGOODS_DETAIL, because both constants hold
	 * "product_detail.do". They are independent literals, so editing one does not change the
	 * other.
	 */
	public String getLIFE_GOODS_DETAIL() {
		return SERVER_URL + "product_detail.do";
	}

	// 获取顶部的活动列表
	public static final String ACTIVITY_TOPLIST = "active_toplist.do";

	public String getACTIVITY_TOPLIST() {
		return SERVER_URL + "active_toplist.do";
	}

	// 获取活动列表
	public static final String ACTIVITY_LIST = "active_list.do";

	public String getACTIVITY_LIST() {
		return SERVER_URL + "active_list.do";
	}

	// 活动详情
	public static final String ACTIVITY_DETAIL = "active_info.do";

	public String getACTIVITY_DETAIL() {
		return SERVER_URL + "active_info.do";
	}

	// 报纸查询
	public static final String PAPER_CHECK = "getNewsPaperOrderInfo.do";

	public String getPAPER_CHECK() {
		return SERVER_URL + "getNewsPaperOrderInfo.do";
	}

	// 报纸订阅
	public static final String PAPER_ORDER = "creatMyNewsPaperOrder.do";

	public String getPAPER_ORDER() {
		return SERVER_URL + "creatMyNewsPaperOrder.do";
	}

	// 编辑收货人信息
	public static final String EDIT_ORDER_INFO = "submycontactinfo.do";

	public String getEDIT_ORDER_INFO() {
		return SERVER_URL + "submycontactinfo.do";
	}

	// 心跳接口

	public static final String HEART_BEAT = "user_heartbeat.do";

	/**
	 * Built the same way as every relative getter. A caller that repeats the request on a schedule
	 * gets the current base on every call, not the base seen on the first one.
	 */
	public String getHEART_BEAT() {
		return SERVER_URL + "user_heartbeat.do";
	}

	// 城市频道列表
	public static final String CITY_LIST = "city_channelinfo4ios.do";

	/**
	 * Uses a different path from getCITY_CHANNEL above: "city_channelinfo4ios.do" against
	 * "city_channelinfo.do". The two are distinct requests despite their similar names.
	 */
	public String getCITY_LIST() {
		return SERVER_URL + "city_channelinfo4ios.do";
	}

	// 用户定位城市
	public static final String USER_CITY = "user_local_city.do";

	public String getUSER_CITY() {
		return SERVER_URL + "user_local_city.do";
	}

	/**
	 * A complete address held in an instance field, not derived from SERVER_URL, so reassigning
	 * the base does not move it. It is public and non-final, so it can be replaced, e.g. with
	 * AUTHURLS_TEST. getAUTHURLS returns whatever it holds at call time. Its initial value equals
	 * AUTHURLS_ONLINE.
	 */
	public String AUTHURLS = "https://config.newsapp.example/qlwb/authurls.do";

	/**
	 * Relative form of the authorization path. AUTHURLS_BASE_TEST + AUTHURLS_ gives exactly
	 * AUTHURLS_TEST, and AUTHURLS_BASE_ONLINE + AUTHURLS_ gives exactly AUTHURLS_ONLINE.
	 */
	public static final String AUTHURLS_ = "authurls.do";

	public String AUTHURLS_BASE = "";
	/**
	 * Each value in this block with a _TEST suffix has an _ONLINE counterpart of the same kind,
	 * either a full address or a slash-terminated base.
	 */
	public static final String AUTHURLS_TEST = "http://203.0.113.10:8081/auth/authurls.do";
	public static final String AUTHURLS_ONLINE = "https://config.newsapp.example/qlwb/authurls.do";
	public static final String AUTHURLS_BASE_TEST = "http://203.0.113.10:8081/auth/";
	public static final String AUTHURLS_BASE_ONLINE = "https://config.newsapp.example/qlwb/";
	/**
	 * Both candidate bases end with a slash. Either one can be stored in SERVER_URL without
	 * changing how getters append their paths, and the switch takes effect on the next getter
	 * call.
	 */
	public static final String SERVER_URL_TEST = "http://203.0.113.10:8081/qlwb/";
	public static final String SERVER_URL_ONLINE = "https://api.newsapp.example/qlwb/";

	public static final String ZDLIFE = "http://login.thirdparty.example/thirdLogin/1234";

	public String FOOD_COUPON = "";
	public String FOOD_TICKET = "";

	private String CHECK_PAPER_CARD = "http://paper.partner.example/WBNPaper/CheckPaperCard";

	/**
	 * Returns a complete fixed address instead of one built from SERVER_URL, so switching the base
	 * has no effect on it. It equals WBNPAPER_URL followed by "CheckPaperCard".
	 */
	public String getCHECK_PAPER_CARD() {
		return "http://paper.partner.example/WBNPaper/CheckPaperCard";
	}

	private String GET_CITYANDDISTRICTLIST = "http://paper.partner.example/WBNPaper/GetCityAndDistrictList";

	/**
	 * Fixed like getCHECK_PAPER_CARD: the full literal is returned as is. It equals WBNPAPER_URL
	 * followed by "GetCityAndDistrictList".
	 */
	public String getGET_CITYANDDISTRICTLIST() {
		return "http://paper.partner.example/WBNPaper/GetCityAndDistrictList";
	}

	private String GET_PAPERADDRESSLIST = "http://paper.partner.example/WBNPaper/GetPaperAddressList";

	public String getGET_PAPERADDRESSLIST() {
		return "http://paper.partner.example/WBNPaper/GetPaperAddressList";
	}

	private String SAVE_PAPER_ORDER = "http://paper.partner.example/WBNPaper/SavePaperOrder";

	/**
	 * Also a complete fixed literal. It equals WBNPAPER_URL followed by "SavePaperOrder", and it
	 * is independent of the "creatMyNewsPaperOrder.do" path that getPAPER_ORDER joins to
	 * SERVER_URL.
	 */
	public String getSAVE_PAPER_ORDER() {
		return "http://paper.partner.example/WBNPaper/SavePaperOrder";
	}

	private String GET_PAPERTYPELIST = "http://paper.partner.example/WBNPaper/GetPaperTypeList";

	public String getGET_PAPERTYPELIST() {
		return "http://paper.partner.example/WBNPaper/GetPaperTypeList";
	}

	/**
	 * Common prefix of the five fixed paper addresses returned above. Those getters keep their own
	 * full literals, so changing this constant alone does not change what they return.
	 */
	public static final String WBNPAPER_URL = "http://paper.partner.example/WBNPaper/";

	// 报纸接口

	// 搜索
	public static final String NEWSPAGER_SEARCH = "newspapersearch_start.do";

	public String getNEWSPAGER_SEARCH() {
		return SERVER_URL + "newspapersearch_start.do";
	}

	// 获取版面
	public static final String NEWSPAGER_FACE_NAME = "getnewspaperpagenolist.do";

	public String getNEWSPAGER_FACE_NAME() {
		return SERVER_URL + "getnewspaperpagenolist.do";
	}

	// 搜索索引页
	public static final String NEWSPAGER_SEARCH_INDEX = "newspapersearch_index.do";

	public String getNEWSPAGER_SEARCH_INDEX() {
		return SERVER_URL + "newspapersearch_index.do";
	}

	// 获取新闻详情
	private String NEWSPAGER_DETAIL = SERVER_URL + "getNewsContentInfo_ext.do";

	/**
	 * This path has no public constant, only the private field above. The address is rebuilt from
	 * the current SERVER_URL on every call.
	 */
	public String getNEWSPAGER_DETAIL() {
		return SERVER_URL + "getNewsContentInfo_ext.do";
	}

	// 积分明细
	public static final String USER_CREDITS = "user_credits.do";

	public String getUSER_CREDITS() {
		return SERVER_URL + "user_credits.do";
	}

	// 积分商城列表
	public static final String SHOP_PRODUCT_LIST = "qlydmall_productlist.do";

	public String getSHOP_PRODUCT_LIST() {
		return SERVER_URL + "qlydmall_productlist.do";
	}

	// 积分商城限时购
	public static final String LIMITTIME_PRODUCT_LIST = "limitime_productlist.do";

	public String getLIMITTIME_PRODUCT_LIST() {
		return SERVER_URL + "limitime_productlist.do";
	}

	// 积分商城单点登录接口
	public static final String CREDIT_MAIL_LOGIN = "qlydcreditmall_login.do";

	public String getCREDIT_MAIL_LOGIN() {
		return SERVER_URL + "qlydcreditmall_login.do";
	}

	// 报纸的积分信息接口
	public static final String USER_CREDIT_PARSE = "usercredit_parse.do";

	public String getUSER_CREDIT_PARSE() {
		return SERVER_URL + "usercredit_parse.do";
	}

	// 消息数量
	public static final String USER_CREDIT_MSG = "usercredit_msg.do";

	public String getUSER_CREDIT_MSG() {
		return SERVER_URL + "usercredit_msg.do";
	}

	// 打折广告接口
	public static final String LIFE_TOP_AD = "life_topad.do";

	public String getLIFE_TOP_AD() {
		return SERVER_URL + "life_topad.do";
	}

	// 每日签到
	public static final String USER_SIGNIN = "user_signin.do";

	public String getUSER_SIGNIN() {
		return SERVER_URL + "user_signin.do";
	}

	// 有打折优惠的商品
	public static final String LIFE_PRODUCTLIST = "life_productlist.do";

	public String getLIFE_PRODUCTLIST() {
		return SERVER_URL + "life_productlist.do";
	}

	public static final String YDMALL_PRODUCTLISTMORRE = "ydmall_productlistmore.do";

	public String getYDMALL_PRODUCTLISTMORRE() {
		return SERVER_URL + "ydmall_productlistmore.do";
	}

	public static final String QLYDMALL_ORDER_PRODUCT = "qlydmall_order_product.do";

	public String getQLYDMALL_ORDER_PRODUCT() {
		return SERVER_URL + "qlydmall_order_product.do";
	}

	// 直播接口

	// 直播详情
	public static final String LIVE_DETAIL_TOPIMG = "live_detail_topimg.do";

	/**
	 * Shares "live_detail_topimg.do" with getLIVE_NEWS near the top, so the two getters always
	 * return the same string.
	 */
	public String getLIVE_DETAIL_TOPIMG() {
		return SERVER_URL + "live_detail_topimg.do";
	}

	// 内容
	public static final String LIVE_CONTENTLIST = "live_contentlist.do";

	public String getLIVE_CONTENTLIST() {
		return SERVER_URL + "live_contentlist.do";
	}

	// 聊天室
	public static final String LIVE_CHAT_ROOM = "live_chat_room.do";

	public String getLIVE_CHAT_ROOM() {
		return SERVER_URL + "live_chat_room.do";
	}

	// 发表评论
	public static final String LIVE_PUBLISH_CHAT = "publish_chat.do";

	public String getLIVE_PUBLISH_CHAT() {
		return SERVER_URL + "publish_chat.do";
	}

	// 点赞
	public static final String LIVE_PRAISE = "live_praise.do";

	public String getLIVE_PRAISE() {
		return SERVER_URL + "live_praise.do";
	}

	// 视频地址
	public static final String LIVE_VIDEO_INFO = "getLiveVideoInfo.do";

	public String getLIVE_VIDEO_INFO() {
		return SERVER_URL + "getLiveVideoInfo.do";
	}

	// 是否有直播
	public static final String LIVE_IS_HAD_LIVE_INFO = "isHadTopLiveInfo.do";

	public String getLIVE_IS_HAD_LIVE_INFO() {
		return SERVER_URL + "isHadTopLiveInfo.do";
	}

	// 新闻列表banner

	public static final String NEWS_LIST_BANNER = "getbannerlists.do";

	public String getNEWS_LIST_BANNER() {
		return SERVER_URL + "getbannerlists.do";
	}

	// 邀请好友

	public static final String INVITE_FRIEND = "user_personal_code.do";

	public String getINVITE_FRIEND() {
		return SERVER_URL + "user_personal_code.do";
	}

	// 邀请好友列表

	public static final String INVITE_FRIENDDS_LIST = "my_invitefriend_list.do";

	public String getINVITE_FRIENDDS_LIST() {
		return SERVER_URL + "my_invitefriend_list.do";
	}

	// 我的报料列表

	public static final String MY_NEWSOURCE_LIST = "my_newsource_list.do";

	public String getMY_NEWSOURCE_LIST() {
		return SERVER_URL + "my_newsource_list.do";
	}

	// 我的报料详情

	public static final String MY_NEWSOURCE_DETAIL = "my_newsource_detail.do";

	public String getMY_NEWSOURCE_DETAIL() {
		return SERVER_URL + "my_newsource_detail.do";
	}

	// 我的爆料追加

	public static final String MY_NEWSOURCE_APPEND = "my_newsource_append.do";

	public String getMY_NEWSOURCE_APPEND() {
		return SERVER_URL + "my_newsource_append.do";
	}

	// 报料列表

	public static final String NEWSOURCEHOME_LIST = "newsourcehome_list_v473.do";

	public String getNEWSOURCEHOME_LIST() {
		return SERVER_URL + "newsourcehome_list_v473.do";
	}

	// 报料详情
	public static final String NEWSOURCEHOME_DETAIL = "newsourcehome_detail.do";

	public String getNEWSOURCEHOME_DETAIL() {
		return SERVER_URL + "newsourcehome_detail.do";
	}

	// 报料详情评论列表

	public static final String NEWSOURCEHOME_COMMENTLIST = "newsourcehome_commentlist_v473.do";

	public String getNEWSOURCEHOME_COMMENTLIST() {
		return SERVER_URL + "newsourcehome_commentlist_v473.do";
	}

	// 报料评论
	public static final String NEWSOURCE_COMMENT_LIST = "newsource_comment_list_v473.do";

	public String getNEWSOURCE_COMMENT_LIST() {
		return SERVER_URL + "newsource_comment_list_v473.do";
	}

	// 增加评论
	public static final String NEWSOURCE_COMMENT_ADD = "newsource_comment_add_v473.do";

	public String getNEWSOURCE_COMMENT_ADD() {
		return SERVER_URL + "newsource_comment_add_v473.do";
	}

	// 二级评论
	public static final String NEWSOURCE_COMMENT_SECOND = "newsource_comment_second.do";

	public String getNEWSOURCE_COMMENT_SECOND() {
		return SERVER_URL + "newsource_comment_second.do";
	}

	// 增加报料
	public static final String NEWSOURCE_ADD = "newsource_add_v48.do";

	public String getNEWSOURCE_ADD() {
		return SERVER_URL + "newsource_add_v48.do";
	}

	public static final String NEWSOURCE_ADD_5 = "newsource_add55.do";

	/**
	 * Not the same path as getNEWSOURCE_ADD_v5 below. This one requests "newsource_add55.do" and
	 * that one "newsource_add_v55.do", so pick the getter by the exact path the server expects.
	 */
	public String getNEWSOURCE_ADD_5() {
		return SERVER_URL + "newsource_add55.do";

	}

	// 报料点赞
	public static final String NEWSOURCE_PRAISE_ADD = "newsource_praise_add.do";

	public String getNEWSOURCE_PRAISE_ADD() {
		return SERVER_URL + "newsource_praise_add.do";
	}

	public static final String NEWSOURSE_ADDCOMMENT_CREDITS = "newsource_comment_add_v473.do";

	/**
	 * Returns the same address as getNEWSOURCE_COMMENT_ADD, because NEWSOURSE_ADDCOMMENT_CREDITS
	 * and NEWSOURCE_COMMENT_ADD hold the same "newsource_comment_add_v473.do" path.
	 */
	public String getNEWSOURSE_ADDCOMMENT_CREDITS() {
		return SERVER_URL + "newsource_comment_add_v473.do";

	}

	// 增加报料
	public static final String NEWSOURCE_ADD_v5 = "newsource_add_v55.do";

	public String getNEWSOURCE_ADD_v5() {
		return SERVER_URL + "newsource_add_v55.do";

	}

	// 获取我的推送设置
	public static final String MY_PUSH_SET = "mypushset.do";

	public String getMY_PUSH_SET() {
		return SERVER_URL + "mypushset.do";
	}

	public static final String MY_PUSH_SET_INFO = "mypushsetinfo.do";

	public String getMY_PUSH_SET_INFO() {
		return SERVER_URL + "mypushsetinfo.do";
	}

	// 提交意见反馈
	public static final String FEEDBACK_COMMIT = "feedback_add.do";

	public String getFEEDBACK_COMMIT() {
		return SERVER_URL + "feedback_add.do";
	}

	// 反馈列表
	public static final String MYFEEDBACK_LIST = "myfeedback_list.do";

	public String getMYFEEDBACK_LIST() {
		return SERVER_URL + "myfeedback_list.do";
	}

	// 获取反馈的回复信息列表
	public static final String FEEDBACK_REPLY_LIST = "feedbackreply_list.do ";

	public String getFEEDBACK_REPLY_LIST() {
		return SERVER_URL + "feedbackreply_list.do ";
	}

	// 用户对客户反馈回复的回复
	public static final String USERREPLY_FEEDBACK = "usereply_feedback.do";

	public String getUSERREPLY_FEEDBACK() {
		return SERVER_URL + "usereply_feedback.do";
	}

	public static final String INFOPOST_TOP = "newsource_toplist.do";

	public String getINFOPOST_TOP() {
		return SERVER_URL + "newsource_toplist.do";
	}

	// 下单微信支付

	public static final String WX_PAY = "qlydweixinpay.do";

	/**
	 * Only builds the request address. Any order data or signature the call needs has to be
	 * supplied by the caller.
	 */
	public String getWX_PAY() {
		return SERVER_URL + "qlydweixinpay.do";
	}

	public static final String WX_ACTIVE_PAY = "qlydweixinpay4active.do";

	public String getWX_ACTIVE_PAY() {
		return SERVER_URL + "qlydweixinpay4active.do";
	}

	// 微信支付成功结果查询
	public static final String WX_PAY_RESULT = "qlydweixinorderquery.do";

	public String getWX_PAY_RESULT() {
		return SERVER_URL + "qlydweixinorderquery.do";
	}

	// 新闻分享的统计
	public static final String NEWSINFO_REPORT = "newsinfo_report.do";

	public String getNEWSINFO_REPORT() {
		return SERVER_URL + "newsinfo_report.do";
	}

	// 用户定位经纬度信息采集
	public static final String USER_GEOGRAPHICINFO = "user_geographicinfo.do";

	public String getUSER_GEOGRAPHICINFO() {
		return SERVER_URL + "user_geographicinfo.do";
	}

	// 美丽山东
	public static final String BEAUTY_CHANNEL_LIST = "channel_contentlist.do";

	/**
	 * Yields the same address as getCONTENT_LIST, since BEAUTY_CHANNEL_LIST and CONTENT_LIST both
	 * hold "channel_contentlist.do". Any difference between the two uses can only come from the
	 * request parameters.
	 */
	public String getBEAUTY_CHANNEL_LIST() {
		return SERVER_URL + "channel_contentlist.do";
	}

	public static final String IS_HAD_NACK_NAME = "isHadNickName.do";

	public String getIS_HAD_NACK_NAME() {
		return SERVER_URL + "isHadNickName.do";
	}

	public static final String COMMENT_DEL = "newscomment_opt.do";

	public String getCOMMENT_DEL() {
		return SERVER_URL + "newscomment_opt.do";
	}

	public static final String COMMENT_RAW = "newsinfo_report.do";

	/**
	 * Yields the same address as getNEWSINFO_REPORT, because COMMENT_RAW and NEWSINFO_REPORT both
	 * hold "newsinfo_report.do".
	 */
	public String getCOMMENT_RAW() {
		return SERVER_URL + "newsinfo_report.do";
	}

	// 我的圈子
	public static final String MY_CIRCLE = "my_grouplist.do";

	public String getMY_CIRCLE() {
		return SERVER_URL + "my_grouplist.do";
	}

	// 我的帖子
	public static final String MY_POSTS = "postslist.do";

	public String getMY_POSTS() {
		return SERVER_URL + "postslist.do";
	}

	// 圈子的顶部轮播
	public static final String FIND_TOP_IMG = "findtopimglist.do";

	public String getFIND_TOP_IMG() {
		return SERVER_URL + "findtopimglist.do";
	}

	// 圈子列表
	public static final String CIRCLE_GROUP_CONTENT_LIST = "find_groupcontentlist.do";

	public String getCIRCLE_GROUP_CONTENT_LIST() {
		return SERVER_URL + "find_groupcontentlist.do";
	}

	// 圈子详情
	public static final String CIRCLE_GROUP_DETAIL = "groupdetail.do";

	public String getCIRCLE_GROUP_DETAIL() {
		return SERVER_URL + "groupdetail.do";
	}

	// 圈子的活动和商品
	public static final String CIRCLE_ACTIVI_LIST = "group_activieslist.do";

	public String getCIRCLE_ACTIVI_LIST() {
		return SERVER_URL + "group_activieslist.do";
	}

	/**
	 * This path already carries a query string. Example: with any base, the getter returns the
	 * base, then "activieslistmore.do?temp=1", so further parameters must be joined with "&", not
	 * "?".
	 */
	public static final String CIRCLE_ACTIVI_LIST_MORE = "activieslistmore.do?temp=1";

	public String getCIRCLE_ACTIVI_LIST_MORE() {
		return SERVER_URL + "activieslistmore.do?temp=1";
	}

	public static final String CIRCLE_GOODS_LIST_MORE = "activieslistmore.do?temp=2";

	/**
	 * Same endpoint as getCIRCLE_ACTIVI_LIST_MORE; only the temp value in the query differs, 2
	 * here against 1 there. Additional parameters likewise join with "&".
	 */
	public String getCIRCLE_GOODS_LIST_MORE() {
		return SERVER_URL + "activieslistmore.do?temp=2";

	}

	// 帖子详情
	public static final String POST_DETAIL = "postsdetail.do";

	public String getPOST_DETAIL() {
		return SERVER_URL + "postsdetail.do";
	}

	// 帖子详情的评论列表
	public static final String POST_COMMENTLIST = "posts_commentlist.do";

	public String getPOST_COMMENTLIST() {
		return SERVER_URL + "posts_commentlist.do";
	}

	// 圈子订阅
	public static final String POST_FOLLOW = "groupfollow_opt.do";

	/**
	 * The same path serves both following and unfollowing a circle. The direction is not encoded
	 * in this address.
	 */
	public String getPOST_FOLLOW() {
		return SERVER_URL + "groupfollow_opt.do";
	}

	// 圈子发帖
	public static final String POST_ADD = "newposts_add.do";

	public String getPOST_ADD() {
		return SERVER_URL + "newposts_add.do";
	}

	// 圈子评论
	public static final String POST_REPLY = "newposts_reply.do";

	public String getPOST_REPLY() {
		return SERVER_URL + "newposts_reply.do";
	}

	public static final String POST_REPLY_2 = "newposts_2reply.do";

	public String getPOST_REPLY_2() {
		return SERVER_URL + "newposts_2reply.do";
	}

	// 是否订阅着圈子
	public static final String GROUP_IS_FOLLOW = "group_isfollow.do";

	public String getGROUP_IS_FOLLOW() {
		return SERVER_URL + "group_isfollow.do";
	}

	// 点赞
	public static final String POST_PRAISE = "postscomment_praise.do";

	/**
	 * A different path from getCIRCLE_POST_PRAISE further down: this one requests
	 * "postscomment_praise.do", that one "newposts_praise.do".
	 */
	public String getPOST_PRAISE() {
		return SERVER_URL + "postscomment_praise.do";
	}

	// 帖子活动列表
	public static final String POST_ACTIVITES_LIST = "posts_activieslist.do";

	public String getPOST_ACTIVITES_LIST() {
		return SERVER_URL + "posts_activieslist.do";
	}

	// 消息
	public static final String MESSAGE_INFO = "my_msginfo.do";

	public String getMESSAGE_INFO() {
		return SERVER_URL + "my_msginfo.do";
	}

	// 通知消息
	public static final String MESSAGE_NOTIFY_INFO = "my_noticeinfo.do";

	public String getMESSAGE_NOTIFY_INFO() {
		return SERVER_URL + "my_noticeinfo.do";
	}

	// 阅读消息
	public static final String USER_READ_MESSAGE = "user_readedmsg.do";

	public String getUSER_READ_MESSAGE() {
		return SERVER_URL + "user_readedmsg.do";
	}

	// 清空消息
	public static final String CLEAR_MESSAGE = "clearmymsginfo.do";

	public String getCLEAR_MESSAGE() {
		return SERVER_URL + "clearmymsginfo.do";
	}

	// 小红点
	public static final String HAS_NEW_MESSAGE = "user_isreadmsg.do";

	public String getHAS_NEW_MESSAGE() {
		return SERVER_URL + "user_isreadmsg.do";
	}

	/**
	 * From here on, getters are declared above their constants. Each reads SERVER_URL when called,
	 * so member order has no effect on what it returns.
	 */
	public String getAPP_UPDATE() {
		return SERVER_URL + "appupdate.do";
	}

	public static final String APP_UPDATE = "appupdate.do";

	// 删除回复的评论

	public String getCOMM_DEL() {
		return SERVER_URL + "postscomment_opt.do";
	}

	public static final String COMM_DEL = "postscomment_opt.do";

	// 上传图片

	public String getUPLOAD_IAMGE() {
		return SERVER_URL + "qlyduploadimg.do";
	}

	public static final String UPLOAD_IAMGE = "qlyduploadimg.do";

	public String getSAVE_USER_TAGS() {
		return SERVER_URL + "save_usertaginfo.do";
	}

	public static final String SAVE_USER_TAGS = "save_usertaginfo.do";

	public String getSAVE_DEVICE() {
		return SERVER_URL + "saveDevice.do";
	}

	public static final String SAVE_DEVICE = "saveDevice.do";

	public String getAPP_APATCH() {
		return SERVER_URL + "hotfixes.do";
	}

	public static final String APP_APATCH = "hotfixes.do";

	public String getSPRING_HAVE_ACTIVE() {
		return SERVER_URL + "isHadSpringActive.do";
	}

	public static final String SPRING_HAVE_ACTIVE = "isHadSpringActive.do";

	/**
	 * Like the other token getters near the end, this only builds the request address. Fetching
	 * and holding any token is up to the caller.
	 */
	public String getQINU_TOKEN() {
		return SERVER_URL + "getQiniuUptoken.do";
	}

	public static final String QINU_TOKEN = "getQiniuUptoken.do";

	public String getUP_ALL_APK() {
		return SERVER_URL + "userinstallapp.do";
	}

	public static final String UP_ALL_APK ="userinstallapp.do";

	public String getCOUNT_CLICK_NUM() {
		return SERVER_URL + "newsource_topclick.do";
	}

	public static final String COUNT_CLICK_NUM = "newsource_topclick.do";

	/**
	 * Returns the AUTHURLS field directly instead of joining SERVER_URL with AUTHURLS_, so a new
	 * base does not affect it. With the initial field value, it returns the same string as
	 * AUTHURLS_ONLINE.
	 */
	public String getAUTHURLS() {// 获取授权地址
		return AUTHURLS;
	}

	/**
	 * Has no getter. The full address has to be built by the caller as getSERVER_URL() +
	 * SHOW_NEWS_LIST.
	 */
	public static final String SHOW_NEWS_LIST = "news_showlist.do";

	/**
	 * Paired with GET_SUB_CHANNEL_NEWS_LIST even though the method name drops the GET_ prefix.
	 * Both spell "getSubChannelNewsList.do".
	 */
	public String getSUB_CHANNEL_NEWS_LIST() {
		return SERVER_URL + "getSubChannelNewsList.do";
	}

	public static final String GET_SUB_CHANNEL_NEWS_LIST = "getSubChannelNewsList.do";

	// 圈子话题接口
	public String getGROUP_TOPIC_LIST() {
		return SERVER_URL + "groupTopicList.do";
	}

	public static final String GROUP_TOPIC_LIST = "groupTopicList.do";

	// 自己发的帖子列表
	public String getMY_POST_LIST() {
		return SERVER_URL + "myPostsList.do";
	}

	public static final String MY_POST_LIST = "myPostsList.do";

	// 帖子删除
	public String getDEL_MY_POST() {
		return SERVER_URL + "delMyPostsInfo.do";
	}

	public static final String DEL_MY_POST = "delMyPostsInfo.do";

	// 帖子点赞
	public String getCIRCLE_POST_PRAISE() {
		// Differs from getPOST_PRAISE, which targets "postscomment_praise.do". This path,
		// "newposts_praise.do", is a separate endpoint.
		return SERVER_URL + "newposts_praise.do";
	}

	public static final String CIRCLE_POST_PRAISE = "newposts_praise.do";

	// 删除报料
	public String getDEL_MY_BAOLIAO() {
		return SERVER_URL + "delMyNewsource.do";
	}

	public static final String DEL_MY_BAOLIAO = "delMyNewsource.do";

	public String getQXJR_LONGIN() {
		return SERVER_URL + "qxjrLogin.do";
	}

	public static final String QXJR_LONGIN = "qxjrLogin.do";

	// 职业和兴趣
	public String getJOB_INTERSET() {
		return SERVER_URL + "getJobAndInterests.do";
	}

	public static final String JOB_INTERSET = "getJobAndInterests.do";

	// 申请智能体
	public String getAGENT_APPLY() {
		return SERVER_URL + "intelligenceUserApply.do";
	}

	public static final String AGENT_APPLY = "intelligenceUserApply.do";

	// 审核结果
	public String getAGENT_STATUS() {
		return SERVER_URL + "intelligenceUserStatus.do";
	}

	public static final String AGENT_STATUS = "intelligenceUserStatus.do";

	/**
	 * 获取网宿token
	 */
	public String getWCS_TOKEN() {
		return SERVER_URL + "getWangsuUptoken.do";
	}

	public static final String WCS_TOKEN = "getWangsuUptoken.do";

	/**
	 * Differs from getWCS_TOKEN only by the Video segment in its path. The constant below spells
	 * it VIDEO in capitals while this method keeps Video, so search for both spellings.
	 */
	public String getWCS_Video_TOKEN(){
		return SERVER_URL + "getWangsuVideoUptoken.do";
	}

	public static final String WCS_VIDEO_TOKEN = "getWangsuVideoUptoken.do";
}
