/*
 * Decides once whether SDK debug mode is on. init checks for an entry named SdkDebug inside a
 * folder named after the package at the external storage root, creating that package folder if it
 * is missing, and enable returns the stored result, which is false until init runs.
 */
package com.miletra.univeralsdk;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * 用于调试信息打印
 */
public class DebugUtil
{
    private final String TAG = "DebugUtil";

    private static DebugUtil s_Instance;

    public static DebugUtil getInstance()
    {
        if (s_Instance == null)
            s_Instance = new DebugUtil();
        return s_Instance;
    }

    private DebugUtil()
    {
    }

    private boolean m_Enable = false;
    private Activity m_Activity;

    /**
     * 初始化
     *
     * @param activity
     */
    public void init(Activity activity)
    {
        m_Activity = activity;
        String _path = Environment.getExternalStorageDirectory() + File.separator + activity.getPackageName();
        Log.i(TAG, _path);
        File _dir = new File(_path);
        if (!_dir.exists())
        {
            _dir.mkdir();
        }
        _path += File.separator + "SdkDebug";
        _dir = new File(_path);
        // Only existence is checked, so either a file or a folder named SdkDebug turns debug on.
        m_Enable = _dir.exists();
        if(m_Enable)
            Log.i(TAG, "--------- SDK调试模式: 开启 ---------");
        else
            Log.i(TAG, "--------- SDK调试模式: 关闭 ---------");
    }

    /**
     * 是否打开调试
     *
     * @return
     */
    public boolean enable()
    {
        return m_Enable;
    }
}
