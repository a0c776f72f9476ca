package com.miletra.univeralsdk;

/**
 * 本地 => Unity 消息代码
 */
public class CodeA2U
{
    // 资源释放完成
    public final static int AssetCopyFinished = 0;
    // 电量改变 (百分比)
    public final static int BatteryLevel = 1;
    // 充电状态改变 (充电,未充电,已充满)
    public final static int BatteryCharging = 2;
    // 设备信息
    public final static int DeviceInfo = 3;
    // 极光推送的 clientId 推送给Unity
    public final static int PushClientID = 4;
    // 外部存储读取权限检查完毕
    public final static int ExternalStorage = 5;
    // 通知退出游戏(渠道SDK回调或强制更新回调)
    public final static int ExitGame = 6;

    // SDK初始化完成
    public final static int SdkInitComplete = 90;

    /*第三方平台SDK回调*/
    // SDK初始化成功
	public final static int FreePlatformInitOk = 10;
    // SDK初始化失败
	public final static int FreePlatformInitFail = 11;
    // SDK登录成功
	public final static int FreePlatformLoginOk = 12;
    // SDK登录失败
	public final static int FreePlatformLoginFail = 13;
    // SDK登录取消
	public final static int FreePlatformLoginCancel = 14;
    // SDK注销成功
	public final static int FreePlatformLogoutOk = 15;
    // SDK注销失败
	public final static int FreePlatformLogoutFail = 16;
    // SDK切换账号成功
	public final static int FreePlatformSwitchAccountOk = 17;
    // SDK支付成功
	public final static int FreePlatformPayOk = 18;
    // SDK支付失败
	public final static int FreePlatformPayFail = 19;
    // SDK支付取消
	public final static int FreePlatformPayCancel = 20;
    // SDK注册成功
	public final static int FreePlatformRegisterOk = 21;
}
