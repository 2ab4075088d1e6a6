package com.telrano.touch.constant;

public class Server {
    /**
     * Mutable and not final, so it can be reassigned at runtime. The system property touch.host
     * points the app at another server.
     */
    public static String HOST  = System.getProperty("touch.host", "http://203.0.113.1:9080");
    public static String CLIENT_SERVER  = "";//服务器返回数据
    /**
     * Built from HOST once at class initialization, so later changes to HOST do not reach it.
     */
    public static String SERVER  = HOST+"/abdWebServiceTouch/Service/clientServer.json";//客户端链接服务
    /**
     * The paths below carry no host and must be joined to one before use.
     */
    public static String LOGIN = "/Service/login.json";//登录
    public static String ADDDEVICE ="/Service/data_add_goods_device.json";//绑定设备
    public static String DELDEVICE ="/Service/data_delete_goodsDevice.json";//解除绑定
    public static String CHECKDEVICE ="/Service/data_get_touchDevice.json";//判断是否绑定设备
    public static String SHOP  = "/Service/data_shop.json";
    public static String SHELVES  = "/Service/data_type_shelves.json";//货架二维码
    public static String GETTIME  = "/Service/data_get_deviceGoods.json";//获取时间
    public static String GETGOODS  = "/Service/data_get_goods.json";//获取商品详情
    public static String UPDATEDEVICE  = "/Service/data_updateGoodsDevice.json";//更新设备数据
}
