package com.miletra.univeralsdk;

/**
 * Unity => 本地消息代码
 */
public class CodeU2A {
    // 资源复制
    public final static int AssetCopy = 0;
    // 电量检测开始
    public final static int BatteryListenStart = 1;
    // 电量检测结束
    public final static int BatteryListenStop = 2;
    // 获取设备唯一ID
    public final static int UniqueID = 3;
    // 申请关键权限
    public final static int RequestManifestPermissions = 4;
    // 申请权限
    public final static int RequestPermission = 5;
    // 重启安卓原生APP
    public final static int RestartApp = 6;
    // 复制指定源文件夹到目标文件夹
    public final static int CopyContent = 7;
    // 调用手机浏览器打开网页
    public final static int OpenWebView = 8;
    // Sdk调用时机
    public final static int Init = 9;
    // 安装APK包
    public final static int InstallAPK = 10;
    // 检查外部存储权限
    public final static int ExteneralStorage = 11;
    // 复制指定文件
    public final static int CopyOneAsset = 12;

    /*第三方平台SDK请求*/
    // SDK初始化 : 100
    public final static int FreePlatformInit = 100;
    // SDK登录
    public final static int FreePlatformLogin = 101;
    // SDK注销
    public final static int FreePlatformLogout = 102;
    // SDK切换账号
    public final static int FreePlatformSwitchAccount = 103;
    // SDK支付
    public final static int FreePlatformPay = 104;
    // 支付渠道已回调，支付结束
    public final static int PayFinished = 105;
    // SDK角色创建
    public final static int CreateRole = 106;
    // SDK角色登录
    public final static int RoleLogin = 107;
    // SDK角色升级
    public final static int RoleLevelUp = 108;
    // 腾讯登录
    public final static int TencentLogin = 109;

    // -----------------------------  极光推送相关 :2xx ----------------------------- //
    // 添加本地极光消息
    public final static int JPushAddLocalMessage = 200;
    // 移除本地消息
    public final static int JPushRemoveLocalMessage = 201;

    // -----------------------------  统计相关 :4xx ----------------------------- //
    // 上报玩家打包包名信息到服务器
    public final static int ClientPackage = 400;
	
    // -----------------------------  小柠檬相关 :5xx ----------------------------- //
    // 发送小柠檬注册事件
    public final static int SendRegistEvent = 500;
}
