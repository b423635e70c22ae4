/*
 * Catalogs server endpoints as enum constants, each holding a relative request path, an HTTP
 * method and a retry count, which network code reads through the three getters. A constant built
 * with only a path keeps the field defaults of POST and one retry. The two-argument form sets the
 * method, and the three-argument form also sets the retry count. Every constant declared here
 * either passes POST or relies on the default, and none passes a retry count, so each reports POST
 * and 1. Paths fall under the prefixes /zhidianzhuang/app/, /app-user/app/ and /app/, and none
 * carries a host, so a base address has to be joined in front.
 */
package com.brameria.intelchargingpile.framework.network;

public enum ServerInterfaceDefinition{

    /**
     * Paths in this /app/ style put an underscore between module and action and have no .do
     * suffix, unlike the .do paths further down.
     */
    OPT_GET_REGISTERCODE("/app/user_getRegisterCode"),//获取验证码
    OPT_GET_TELEPHONEREGISTER("/app/user_telephoneRegister"),//手机注册
    OPT_ALL_CAROUSEL("/app/user/login",RequestMethod.POST),//登录
    // 在线充电相关接口（在线充电项目）
    OPT_GET_REGISTER_CODE("/zhidianzhuang/app/user/getCaptcha.do", RequestMethod.POST),//获取短信验证码
    OPT_REGISTER("/zhidianzhuang/app/user/regist.do", RequestMethod.POST),//注册
    OPT_LOGIN("/zhidianzhuang/app/user/login.do", RequestMethod.POST),//登录
    OPT_BINDING("/zhidianzhuang/app/space/binding.do", RequestMethod.POST),//扫描绑定
    OPT_GET_FORGET_PASSWORD("/app-user/app/user/regist.do", RequestMethod.POST),//忘记密码
    OPT_RESET_PASSWORD("/app-user/app/user/editPwd.do", RequestMethod.POST),//设置登入密码
    OPT_GET_USER_INFO("/zhidianzhuang/app/user/getInfo.do", RequestMethod.POST),//获取用户的信息
    OPT_ADD_CAR_INFO("/zhidianzhuang/app/vehicle/add.do", RequestMethod.POST),//添加车辆信息（绑定车牌）
    /**
     * Shares its path with OPT_GETCARCARD further down, so a lookup from path back to constant
     * would find two matches; both resolve to POST.
     */
    OPT_GET_CAR_INFO("/zhidianzhuang/app/vehicle/searchByCondition.do", RequestMethod.POST),//查寻所有车辆信息
    OPT_GET_NEAR_ADDRESS("/zhidianzhuang/app/lot/getParkingLot.do", RequestMethod.POST),//查询最近停车位
    OPT_GET_PARK_ADDRESS("/app-user/app/company/getBCAddress.do", RequestMethod.POST),//获取地址
    OPT_GET_CAR_LIST("/zhidianzhuang/app/lot/getParkingLotInfo.do", RequestMethod.POST),//停车位查找 详情
    OPT_ADDSAVE("/zhidianzhuang/app/collect/collect.do", RequestMethod.POST),//添加收藏
    OPT_CANCELSAVE("/zhidianzhuang/app/collect/cancleMyCollects.do", RequestMethod.POST),//取消收藏
    OPT_QUERYMYCOLLECTS("/zhidianzhuang/app/collect/queryMyCollects.do", RequestMethod.POST),//查寻收藏列表
    OPT_POST_ORDER("/zhidianzhuang/app/order/addOrder.do", RequestMethod.POST),//提交订单
    OPT_GETID("/zhidianzhuang/app/order/scanCode.do", RequestMethod.POST),//扫码充电
    OPT_MY_ORDER("/zhidianzhuang/app/order/searchMyOrders.do", RequestMethod.POST),//查询我的所有订单
    OPT_END_ORDER("/zhidianzhuang/app/order/finishOrder.do", RequestMethod.POST),//结束充电订单
    OPT_CANCLE_ORDER("/zhidianzhuang/app/order/cancleOrder.do", RequestMethod.POST),//取消联网充电订单
    OPT_CERTIFICATE("/zhidianzhuang/app/order/myCertificate.do", RequestMethod.POST),//查看车位证
    OPT_ADD_TIME("/app-user/app/order/continueTime.do", RequestMethod.POST),//增加时间
    OPT_GET_ORDER_INFO("/app-user/app/order/searchById.do", RequestMethod.POST),//查询订单详情
    OPT_CACULATEFEE("/zhidianzhuang/app/order/caculateFee.do", RequestMethod.POST),//计算费用
    OPT_LOCKSTATUS("/zhidianzhuang/app/space/locks.do", RequestMethod.POST),//获取我车位的所有车锁状态
    OPT_CANCLE_ORDER_INFO("/app-user/app/order/deleteOrderById.do", RequestMethod.POST),//删除订单
    /**
     * Built with the path-only constructor, so the method comes from the field default and is
     * POST, the same as the explicit entries around it.
     */
    OPT_RENTAL_SPACES("/app-user/app/space/add.do"),//租余车位(发布车位)
    OPT_GET_IMG("/app-user/app/pic/selectAll.do"),//获取图片
    OPT_MODIFY_USERINFO("/zhidianzhuang/app/user/updateUser.do", RequestMethod.POST),//修改个人信息
    OPT_CHECKVERSION("/zhidianzhuang/app/user/selectVersion.do", RequestMethod.POST),//检查版本
    OPT_MY_PARKSPOT("/app-user/app/space/searchMySpace.do", RequestMethod.POST),//查询我的车位
    OPT_TUOGUAN("/app-user/app/space/applyDeposit.do", RequestMethod.POST),//寄存车位
    OPT_DEL_PARKSPOT("/app-user/app/space/deleteSpace.do", RequestMethod.POST),//删除车位
    OPT_MESSAGE("/zhidianzhuang/app/message/searchMyMessage.do", RequestMethod.POST),//所有消息
    OPT_BIND("/zhidianzhuang/app/user/bind.do", RequestMethod.POST),//绑定车牌
    OPT_INVOICE("/app-user/app/invoice/apply.do"),//申请开发票
    OPT_BALANCE("/zhidianzhuang/app/wallet/searchMyWallet.do"),//查询我的余额
    OPT_GETBANKTYPE("/app-user/app/wallet/searchBanks.do"),//查询所有银行卡
    OPT_ADDBANKCARD("/app-user/app/wallet/addBankCard.do"),//添加银行卡
    OPT_MYBANKCARDS("/app-user/app/wallet/searchMyBankCards.do"),//查询我的银行卡
    /**
     * These three entries have no trailing description and also take POST and one retry from the
     * defaults.
     */
    OPT_SHAREDPARK("/zhidianzhuang/app/space/mySpace.do"),
    OPT_MYTIME("/zhidianzhuang/app/space/myStrategy.do"),
    OPT_MODIFIEDTIME("/zhidianzhuang/app/space/saveStrategy.do"),
    OPT_CASH("/zhidianzhuang/app/profit/txBank.do"),//提现到银行卡
    OPT_WALLETDETAIL("/zhidianzhuang/app/billDetail/searchDetail.do"),//我的余额账单
    OPT_BILL("/app-user/app/billDetail/searchAcountDetail.do"),//查询我的账单
    OPT_BILLDETAIL("/app-user/app/billDetail/searchBillDetail.do"),//查询账单详情
    OPT_PWDCODE("/app-user/app/wallet/getCaptcha.do"),//获取短信验证码
    OPT_SETPAYPSW("/app-user/app/wallet/setPwd.do"),//设置支付密码
    OPT_VERPAYPSW("/app-user/app/wallet/varifyPwd.do"),//验证支付密码
    OPT_NEWPAYPSW("/app-user/app/wallet/editPwd.do"),//新的支付密码
    OPT_UNIONPAY("/app-user/app/pay/getAcpSignData.do"),//银联支付
    OPT_WEIXIN("/zhidianzhuang/app/pay/getWXSignData1.do"),//微信支付
    OPT_WALLETPAY("/zhidianzhuang/app/pay/walletPay.do"),//钱包支付
    OPT_RETURNWALLET("/zhidianzhuang/app/pay/returnMyWallet.do", RequestMethod.POST),//确定退款
    OPT_DELCARID("/zhidianzhuang/app/vehicle/deleteMyVehicle.do"),//删除车牌
    OPT_EMPTYCARID("/zhidianzhuang/app/vehicle/emptyMyVehicle.do"),//清空车辆
    /**
     * Same path as OPT_GET_CAR_INFO; the only difference is that this one takes POST from the
     * default instead of passing it.
     */
    OPT_GETCARCARD("/zhidianzhuang/app/vehicle/searchByCondition.do"),//查询车辆信息
    OPT_ADD_SCORE("/zhidianzhuang/app/appraisal/comment.do", RequestMethod.POST),//车位评价
    OPT_TIMERENT("/zhidianzhuang/app/space/rentSpace.do", RequestMethod.POST),//车位收费还是时间收费
    OPT_DELTIME("/zhidianzhuang/app/space/deleteStrategy.do", RequestMethod.POST),//删除时间
    //图站相关接口
    OPT_ACTIVESHAIXUAN("/app/activity_selectActivity"),//帅选活动
    OPT_MYBAOMINGLIST("/app/activity_getUserApply"),//我的报名列表
    OPT_MYFABULIST("/app/activity_getUserActivity"),//我的发布列表
    OPT_UPDATAACTIVE("/app/activity_add"),//发布活动
    //我的车辆
    OPT_GET_USERCAR("/app/carManage_getUserCar",RequestMethod.POST),//查看车辆列表
    OPT_ADD_USERCAR("/app/carManage_addUserCar",RequestMethod.POST),//新增车辆信息
    OPT_MODIFY_USERCAR("/app/carManage_alterUserCar",RequestMethod.POST),//修改车辆信息
    OPT_DELETE_USERCAR("/app/carManage_deleteUserCar",RequestMethod.POST),//删除车辆信息

    //我的问题
    OPT_ADD_PROBLEM("/app/common_saveMMProblem",RequestMethod.POST),//提交问题

    //人车认证相关接口
    OPT_ADD_PERSONCAR_AND_LICENSE("/app/userValidate_userValidate",RequestMethod.POST),//人车证认证
    OPT_ADD_FOUR_S_AUTH("/app/userValidate_shopValidate",RequestMethod.POST),//四sdian认证

    //台标APP首页接口
    OPT_GET_CITYS("/app/common_selectCity", RequestMethod.POST),//获取热门城市
    OPT_MODIFY_CITYS("/app/common_updateUserCity", RequestMethod.POST),//城市更换
    OPT_GET_BUYCAR_CONSULT("/app/common_buyCarConsult", RequestMethod.POST),//购车咨询

    //台标个人界面相关接口
    OPT_MODIFY_PASSWORD("/app/user_alterPassword", RequestMethod.POST),//修改密码
    OPT_MODIFY_RECEIVE_TYPE("/app/setup_setReceive", RequestMethod.POST),//设置接受类型消息
    OPT_MODIFY_DISTURB_TYPE("/app/setup_setDisturb", RequestMethod.POST),//设置免免打扰接受类型消息
    OPT_GET_RECEIVE_TYPE("/app/setup_getReceiveSet", RequestMethod.POST),//获取接受类型消息
    OPT_GET_DISTURB_TYPE("/app/setup_getDisturbSet", RequestMethod.POST),//获取免免打扰接受类型消息
    OPT_MODIFY_RECEIVEF_TYPE("/app/setup_setReceiveF", RequestMethod.POST),//设置邀请接受类型消息
    OPT_MODIFY_DISTURBF_TYPE("/app/setup_setDisturbF", RequestMethod.POST),//设置邀请免免打扰接受类型消息
    OPT_GET_RECEIVEF_TYPE("/app/setup_getReceiveFSet", RequestMethod.POST),//获取邀请接受类型消息
    OPT_GET_DISTURBF_TYPE("/app/setup_getDisturbFSet", RequestMethod.POST),//获取邀请免免打扰接受类型消息
    OPT_ADD_INFITATION_CODE("/app/setup_setYourCode", RequestMethod.POST),//填写邀请码

    //我的代驾单列表
    OPT_GET_TDRIVER_ORDER("/app/carDrive_getUserCarDrive", RequestMethod.POST),//代驾单列表

    //我的报价单
    OPT_GET_QUOTATION_LIST("/app/carPrice_offerCarpriceList", RequestMethod.POST),//我的报价

    //抢代驾单相关接口
    OPT_GET_QUOTATION_CARPRICE("/app/carPrice_insertOfferCarprice", RequestMethod.POST),//报价

    OPT_GET_GRAB_SINGLE_LIST("/app/carDrive_getCarDrive", RequestMethod.POST),//获取代驾单列表
    OPT_GET_GRAB_SINGLE("/app/carDrive_fightCarDrive", RequestMethod.POST),//抢代驾单

    //询比价相关接口
    OPT_GET_PRICE_PARITY_LIST("/app/carPrice_carpriceList", RequestMethod.POST),//询比价记录列表 询比价信息列表
    OPT_GET_PRICE_PARITY_DETAILS("/app/carPrice_carpriceInfoList", RequestMethod.POST),//询比价信息列表
    OPT_GET_SHOP_DRIVE_SELECT("/app/carDrive_getShopdriveSelect", RequestMethod.POST),//4s店代驾单选单
    OPT_GET_SHOP_WAIT_SELECT("/app/carDrive_getShopWaitSelect", RequestMethod.POST),//获取确认代驾单
    OPT_GET_SELECT_FIGHT_CAR_DRIVE("/app/carDrive_selectFightCarDrive", RequestMethod.POST),//f4s店确认代驾
    OPT_GET_COMPLETE_CAR_DRIVE("/app/carDrive_completeCarDrive", RequestMethod.POST),//确定代驾完成
    OPT_GET_AGREE_CAR_DRIVE("/app/carDrive_agreePersonCarDrive", RequestMethod.POST),//确认面议价格
    OPT_ADD_CAR_COMMENT("/app/car_insertCarcommentByCar", RequestMethod.POST),//用户下单时评价
    OPT_GET_CANCEL_CAR_DRIVE("/app/carDrive_cancelCarDrive", RequestMethod.POST),//用户主动取消抢单

    //特价车接口
    OPT_GET_SPECIAL_CAR_LIST("/app/carSpecial_getSpecialCarList", RequestMethod.POST),//特价车列表
    OPT_GET_SPECIAL_CAR_DETAILS("/app/carSpecial_getSpecialCarById", RequestMethod.POST),//特价车信息
    OPT_GET_PAYMENT_INFO("/app/carSpecial_getPaymentInfo", RequestMethod.POST),//下单支付信息

    //团结试接口
    OPT_GET_GROUP_TEST_DRIVE_LIST("/app/testDrive_getTestDriveList", RequestMethod.POST),//团结试列表
    OPT_GET_GROUP_TEST_DRIVE_DETAILS("/app/testDrive_getTestDriveById", RequestMethod.POST),//团结试详情
    OPT_ADD_GROUP_TEST_DRIVE("/app/testDrive_applyTestDrive", RequestMethod.POST),//团结试申请试驾
    OPT_GET_MY_GROUP_LIST("/app/testDrive_getMyTestDrive", RequestMethod.POST),//我的试驾列表

    //我的特价车订单
    OPT_GET_BUY_CAR_ORDER_LIST("/app/carSpecial_getSpecialCarOrder", RequestMethod.POST),//我的购车订单列表

    //我想试车车型
    OPT_GET_THINK_CAR_LIST("/app/testDrive_getTestDriveCar", RequestMethod.POST),//车型列表
    OPT_ADD_WANT_TEST_DRIVE("/app/testDrive_insertWantTestDrive", RequestMethod.POST),//我想试车申请

    //软件相关接口
    OPT_GET_SERVER_TIME("/app/common_getServerTime", RequestMethod.POST),//获取服务器时间

    //新版商城相关接口
    OPT_GET_MALL_LIST("/app/mall_mallList", RequestMethod.POST),//商城列表

    //商品相关接口
    OPT_GET_GOODS_DETAILS("/app/mall_getGoodsById", RequestMethod.POST),//商品的详情
    OPT_GET_GOODS_ORDER("/app/mall_placeOrder", RequestMethod.POST),//商品下单

    //商城相关接口（旧）
    OPT_GET_GOODS_MALL_LIST("/app/mall_getGoodsByMallType", RequestMethod.POST),//商城根据种类查询

    //积分相关
    OPT_GET_TASK_REWARD_LIST("/app/task_taskList", RequestMethod.POST),//积分任务

    /**
     * The lone semicolon closes the constant list; Java only allows fields, constructors and
     * methods after it.
     */
    ;

    /**
     * Relative path returned by getOpt; only the constructors assign it, and each constant passes
     * a string beginning with a slash.
     */
    private String opt;
    /**
     * Field initializers run before each constructor body, so a path-only constant such as
     * OPT_GET_REGISTERCODE ends with POST here and 1 in retryNumber.
     */
    private RequestMethod requestMethod = RequestMethod.POST;
    /**
     * Read back through getRetryNumber; every constant declared above keeps this default of 1,
     * since none uses the three-argument constructor.
     */
    private int retryNumber = 1;

    /**
     * Enum constructors are implicitly private and run once per constant during class
     * initialization; this one leaves requestMethod and retryNumber at their initializer values.
     */
    ServerInterfaceDefinition(String opt) {
        this.opt = opt;
    }

    /**
     * Overrides only the method, and retryNumber stays 1. Each two-argument constant above passes
     * RequestMethod.POST, so the result matches the path-only form.
     */
    ServerInterfaceDefinition(String opt, RequestMethod requestMethod) {
        this.opt = opt;
        this.requestMethod = requestMethod;
    }

    /**
     * Sets all three values, and is the only constructor that can change retryNumber from 1.
     */
    ServerInterfaceDefinition(String opt, RequestMethod requestMethod, int retryNumber) {
        this.opt = opt;
        this.requestMethod = requestMethod;
        this.retryNumber = retryNumber;
    }


    /**
     * Nested enum of the two HTTP verbs; each constant stores its own name as a string, so POST
     * yields "POST" and GET yields "GET", the method tokens an HTTP request line uses.
     */
    public enum RequestMethod {
        POST("POST"), GET("GET");

        RequestMethod(String requestMethodName) {
            this.requestMethodName = requestMethodName;
        }

        /**
         * Declared after the constructor, which Java allows because the constructor body runs
         * after all field initializers, and this field has no initializer of its own.
         */
        private String requestMethodName;

        /**
         * Gives the string form for building a request; for example,
         * getRequestMethod().getRequestMethodName() on a path-only constant returns "POST".
         */
        public String getRequestMethodName() {
            return requestMethodName;
        }
    }

    /**
     * Returns the path with no host or query string, so the caller supplies the base address.
     */
    public String getOpt() {
        return opt;
    }

    /**
     * Never null for the constants here, since the default is POST and every explicit argument is
     * POST.
     */
    public RequestMethod getRequestMethod() {
        return requestMethod;
    }

    /**
     * Returns 1 for every constant currently declared.
     */
    public int getRetryNumber() {
        return retryNumber;
    }
}
