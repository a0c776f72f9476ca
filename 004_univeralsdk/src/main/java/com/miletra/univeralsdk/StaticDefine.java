/*
 * Keeps shared string constants in one place: the Unity receiver names used by the message bridge
 * and a set of H2Engine_ prefixed key names.
 */
package com.miletra.univeralsdk;

public class StaticDefine {
    /**
     * UniversalUtil.sendMessageToUnity passes this object name and UnityHandleFuncName to
     * UnitySendMessage, so both must match the receiving Unity object and method.
     */
    public static final String UnityGameObjectName = "SDKUtility";
    public static final String UnityHandleFuncName = "HandleSdkMessage";

    public static final String LS_KEY_VERSION = "H2Engine_App_Version"; // 当前版本号
    public static final String LS_KEY_COPIED = "H2Engine_Copy_Finished"; // CopyFinished
    public static final String LS_KEY_IMEI = "H2Engine_DEVICE_IMEI"; // IMEI
    public static final String LS_KEY_MAC = "H2Engine_DEVICE_MAC"; // Device MAC
    public static final String LS_KEY_ANDROID_ID = "H2Engine_DEVICE_ANDROID_ID"; // ANDROID_ID

    // Tencent
    public static final String LS_KEY_TENCENT_LOGINPARAM = "H2Engine_TENCENT_LOGIN_PARAM"; // TencentLoginParam
}
