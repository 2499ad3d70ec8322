/*
 * Holds the strings the request classes are built from. SERVICE is the server base, the names
 * ending in .html are pages, and the rest are API paths of the form group/action. A request class
 * takes its server from @HttpServer on its base class and its path from @HttpInlet, so each value
 * used there must stay a compile-time constant.
 */
package com.ll.flymouse.conn;

public interface Conn {

    public String PIC_URL = "";

    /**
     * Interface fields are implicitly public static final, so this is a compile-time constant that
     * annotations may use. Such constants are inlined into the classes that read them, so changing
     * it means rebuilding those classes. It ends with a slash, while none of the paths below
     * starts with one.
     */
    public String SERVICE = "http://203.0.113.10:8082/fspt/";
    public static final String TEST = "test";
    public static final boolean SUCCESS = true;


    /**
     * Page names, told apart from the API paths by their .html ending; like the paths, they have
     * no leading slash.
     */
    public static final String RULE = "rule.html";//服务规则
    public static final String ABOUT_US = "guanyuwomen.html";//关于我们
    public static final String YINSIZHENGCE = "xieyi.html";//隐私政策
    public static final String FUWUXIEYI = "fuwuxieyi.html";//用户服务协议
    public static final String WMFWSHXY = "wmfwshxy.html";//外卖服务商协议
    public static final String QPAQZEXY = "qpaqzexy.html";//棋牌安全责任协议书
    public static final String DYJBZ = "dyjbz.html";//电竞服务规范标准

    public static final String GETVERSION = "version/getVersion";
    public static final String SENDSMS = "user/sendSms";//发送短信验证码
    public static final String LOGIN = "user/login";//登陆
    public static final String USER_REGISTER = "user/register";//注册
    public static final String USER_SETPHONENUMBER = "user/setPhoneNumber";
    public static final String USER_SETPWD = "user/setPwd";
    public static final String START_SELECTALL = "start/selectAll";//查询所有活动
    /**
     * The capital C in Cart/ is part of the path string, unlike the lower-case cartOrder/ group
     * further down.
     */
    public static final String CART_ADD = "Cart/add";//添加进购物车
    public static final String CART_SELCETBYBUSINESSID = "Cart/selcetByBusinessId";//查询购物车
    public static final String CART_CLEAR = "Cart/clear";//清空购物车
    public static final String CARTORDER_SELECTBYBUSINESSIDCONTENT = "cartOrder/selectByBusinessIdContent";//查询自己未完成订单
    public static final String CARTORDER_SELECTBYBUSINESSID = "cartOrder/selectByBusinessId";//查询自己所有订单
    public static final String BUSINESSBANK_SELECTBYBUSINESSID = "businessBank/selectByBusinessId";
    /**
     * Path of GetBusinessBankInsert.
     */
    public static final String BUSINESSBANK_INSERT = "businessBank/insert";
    public static final String BUSINESS_LOGIN = "business/login";
    public static final String UPDATEPWD = "user/updatePwd";//设置或者修改密码
    /**
     * These paths and the STATUS7 and STATUS9 ones further down differ only in their trailing
     * number, which is part of the path; choose the constant by its full value.
     */
    public static final String CARTORDER_UPDATERUNORDERSTATUS12 = "cartOrder/updateRunOrderStatus12";//接单
    public static final String CARTORDER_UPDATERUNORDERSTATUS10 = "cartOrder/updateRunOrderStatus10";//不接单
    public static final String CARTORDER_UPDATERUNORDERSTATUS11 = "cartOrder/updateRunOrderStatus11";//已送达
    public static final String BUSINESS_SELECTBYLOCATION = "business/selectByLocation";//获取附近商家
    public static final String BUSINESSCATEGORY_SELECTONEALL = "businessCategory/selectOneAll";
    public static final String BUSINESSGOODS_SELECTBYID = "businessGoods/selectById";//商品详情
    public static final String BUSINESSGOODS_SELECTBYBUSINESSID = "businessGoods/selectByBusinessId";//商家所有商品
    public static final String UPDATEPAYPWD = "user/updatePayPwd";//设置或者修改支付密码
    public static final String SETPAYMENT = "user/setPayment";//设置被支付方收款账户
    public static final String BUSINESS_SELECTBYID = "business/selectById";//根据商家id查询商家信息
    public static final String BUSINESS_PERFECT = "business/perfect";//完善商家信息
    /**
     * This line declares two constants, BUSINESS_SELECTBYBUSINESSID and
     * BUSINESSGOODSCATEGORY_UPDATE; the path of the first has a lower-case b in
     * selectBybusinessId.
     */
    public static final String BUSINESS_SELECTBYBUSINESSID = "business/selectBybusinessId";public static final String BUSINESSGOODSCATEGORY_UPDATE = "businessGoodsCategory/update";

    public static final String SELECTBYPAYPWD = "user/selectByPayPwd";//校验输入的密码是否正确 用userId paypwd
    public static final String UPDATEUSER = "user/updateUser";//修改用户信息 用userId name nickName headImg birthday sex
    public static final String USER_PHONENUMBER = "user/phoneNumber";//根据用户id查询用户的手机号 用userId

    /**
     * A constant's name does not always show its group. CANCELCARTORDERBYID and UPDATEISDELETED
     * sit under cartOrder/ without the CARTORDER_ prefix, and CANCELCARTREASON sits under
     * basedata/ without the BASEDATA_ prefix.
     */
    public static final String CARTORDER_UPDATEAFTERSALES = "cartOrder/updateAfterSales";//外卖申请售后 用id  afterSalerReason afterSalerAbnormal
    /**
     * Path of GetBalanceCartPay, which extends BaseAsySercetPost rather than BaseAsyPost.
     */
    public static final String BALANCE_BALANCECARTPAY = "balance/balanceCartPay";//外卖余额二次支付 用orderNum  payPwd totalFee
    public static final String CARTORDER_SELECTBYIDREFUND = "cartOrder/selectByIdRefund";//外卖查询申请退款原因
    public static final String WEIXIN_CARTWXPAY = "weixin/cartWxPay";//外卖生成微信订单 用orderNum
    public static final String CARTORDER_SELECTBYID = "cartOrder/selectById";//外卖总订单id查询  用orderNum
    public static final String SELECTPHONE = "customer/selectPhone";//查询外卖客服电话
    /**
     * basedata/ paths are spread through the list: cartReason, cancelCartReason, cancelRunReason,
     * selectRecommend, selectNotice, selectQuestion, cartRefuse and selectHomepage.
     */
    public static final String BASEDATA_CARTREASON = "basedata/cartReason";//外卖商家取消是由
    public static final String CANCELCARTREASON = "basedata/cancelCartReason";
    public static final String CANCELCARTORDERBYID = "cartOrder/cancelCartOrderById";//外卖取消订单
    /**
     * Same action name as RUNORDER_UPDATEISDELETED but under cartOrder/ instead of runOrder/.
     */
    public static final String UPDATEISDELETED = "cartOrder/updateIsDeleted";//删除订单
    /**
     * Under cartOrder/; SELECTALLBYUSERID, with the same action name, points at runOrder/ instead.
     */
    public static final String CARTORDER_SELECTALLBYUSERID = "cartOrder/selectAllByUserId";//查询所有订单
    public static final String FILES_UPLOAD = "files/upload";//上传头像
    public static final String USER_SELECTUSER = "user/selectUser";//用户首页数据查询
    public static final String CARTORDER_INSERT = "cartOrder/insert";//用户下订单
    /**
     * Path of GetAddressInfo; it lies under address/, unlike CARTORDER_SELECTADDRESS under
     * cartOrder/.
     */
    public static final String SELECTADDRESS = "address/selectAddress";//查询地址
    public static final String CARTORDER_SELECTADDRESS = "cartOrder/selectAddress";//查询外卖订单地址
    public static final String CARTORDER_SELECTADDRESSANDGOODS = "cartOrder/selectAddressAndGoods";//外卖订单取货地址
    public static final String CARTORDER_SELECTESTIMATE = "cartOrder/selectEstimate";//外卖用户下单查询运费
    public static final String FEEDBACK_INSERT = "feedback/insert";
    public static final String SELECTALLBYUSERID = "runOrder/selectAllByUserId";//跑腿我的订单
    public static final String RUNORDER_SELECTBYID = "runOrder/selectById";//订单详情
    public static final String CANCELRUNORDERBYID = "runOrder/cancelRunOrderById";//取消订单
    public static final String CANCELRUNREASON = "basedata/cancelRunReason";//取消原因
    public static final String SELECTMONEY = "runningMoney/selectMoney";// 跑腿价格查询
    public static final String RUNCATEGORY_SELECT = "runCategory/select";//跑腿内容内容
    public static final String RUNORDER_UPDATEISDELETED = "runOrder/updateIsDeleted";//跑腿删除订单
    /**
     * Its path is address/selectUserAll whatever the name says. These four constants feed
     * GetAddress, GetAddressUpdate, GetAddressInsert and GetAddressDelete in that order.
     */
    public static final String ADDRESS_GETALL = "address/selectUserAll";//查询地址列表
    public static final String ADDRESS_UPDATE = "address/update";//修改地址
    public static final String ADDRESS_INSERT = "address/insert";//添加地址
    public static final String ADDRESS_DELETE = "address/delete";//删除地址
    public static final String RUNORDER_INSERT = "runOrder/insert";//特殊订单
    /**
     * Read with GET by GetAgencyAddress, the only shown request on BaseAsyGet.
     */
    public static final String GETADDRESS = "agency/getAddress";//区域信息
    public static final String SETSENDSMS = "user/sms";//提醒短信 用userId orderNum
    public static final String RECHARGE = "weixin/recharge";//充值余额
    public static final String USERWATER_SELECTBYUSERID = "userWater/selectByUserId";//余额明细
    public static final String BASEDATA_SELECTRECOMMEND = "basedata/selectRecommend";//首页推荐
    /**
     * Path of GetBalanceRunPay, which sends orderNum, payPwd and totalFee through
     * BaseAsySercetPost.
     */
    public static final String BALANCERUNPAY = "balance/balanceRunPay";//余额第二次支付 payPwd orderNumber
    public static final String WEIXIN_RUNAPPPAY = "weixin/runApppay";//随便订单二次支付

    public static final String CARTORDER_UPDATERUNORDERSTATUS7 = "cartOrder/updateRunOrderStatus7";//不接单
    public static final String CARTORDER_UPDATERUNORDERSTATUS9 = "cartOrder/updateRunOrderStatus9";

    public static final String BUSINESS_UPDATENAMEANDIMG = "business/updateNameAndImg";//修改商家名称和图标
    public static final String BUSINESS_UPDATESTARTINGFEE = "business/updateStartingFee";//修改商家起送价
    public static final String BUSINESS_SELECTBYBALANCE = "business/selectBybalance";//商家余额查询
    public static final String BUSINESS_UPDATEOPENID = "business/updateOpenId";//绑定商家
    public static final String SELECTQUICK = "runCategory/selectQuick";//快递类型
    /**
     * RECHARGEORDER and SELECTBYBALANCE both sit under rechargeOrder/, while
     * BUSINESS_SELECTBYBALANCE sits under business/.
     */
    public static final String RECHARGEORDER = "rechargeOrder/wxInsert";//佣金充值
    public static final String SELECTBYBALANCE = "rechargeOrder/selectByBalance";//充值佣金查询
    public static final String BASEDATA_SELECTNOTICE = "basedata/selectNotice";//商家公告内容
    public static final String BASEDATA_SELECTQUESTION = "basedata/selectQuestion";//商家常见问题内容
    public static final String BUSINESSGOODSCATEGORY_SELECTALL = "businessGoodsCategory/selectAll";//商家分类
    public static final String BUSINESSGOODSCATEGORY_INSERT = "businessGoodsCategory/insert";//商家新增商品二次分类
    public static final String BUSINESSGOODSCATEGORY_DELETE = "businessGoodsCategory/delete";//商家删除商品二次分类
    public static final String BUSINESS_TRANSFER2 = "business/transfer2";//商家提款
    public static final String BUSINESS_UPDATEBYBUSINESSSTATUS = "business/updateByBusinessStatus";//商家修改营业状态
    public static final String BUSINESSGOODS_INSERT = "businessGoods/insert";//上传商品
    public static final String BUSINESSGOODS_SELECTALL = "businessGoods/selectAll";//搜索商品展示
    public static final String SELECTBYCATEGORYANDBUSINESSID = "businessGoods/selectByCategoryAndBusinessId";//商家二次分类商品展示
    public static final String BUSINESSGOODS_DELETE = "businessGoods/delete";//商家删除商品
    public static final String UPDATEBYGOODSSTATUS = "businessGoods/updateByGoodsStatus";//上下架商品

    public static final String BASEDATA_CARTREFUSE = "basedata/cartRefuse";//商家拒绝理由
    public static final String WEIXIN_CARTWXPAYXINXUAN = "weixin/cartWxPayXinXuan";//二维码支付微信

    public static final String BASEDATA_SELECTHOMEPAGE = "basedata/selectHomepage";//二维码支付轮播图


}
