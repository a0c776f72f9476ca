package com.miletra.univeralsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件操作相关辅助类
 */
public class FileUtil {
    private static final String TAG = "H2Engine_FileUtil";

    /**
     * 提取assets里内容到指定位置
     *
     * @param activity 主界面活动对象
     */
    public static void copyAssets(final Activity activity)
    {
        SharedPreferences _sp = activity.getPreferences(Context.MODE_PRIVATE);
        Boolean _isCopied = hasCopy(activity);
        LogUtil.i(TAG, "是否已经执行过拷贝逻辑: " + _isCopied);
        String _currentVer = UniversalUtil.GetVersionName(activity);
        String _installVer = _sp.getString("H2Engine_App_Version", "");
        if (!_installVer.equals(_currentVer))
        {
            LogUtil.i(TAG, "版本比较过后发现不同: " + _installVer + " != " + _currentVer);
            SharedPreferences.Editor _editor = _sp.edit();
            _editor.putString("H2Engine_App_Version", _currentVer);
            _editor.apply();
            // 重新拷贝
            if (_isCopied)
            {
                deleteRecord(activity);
                _isCopied = false;
            }
        }
        if (_isCopied)
        {
            Map<String, Object> _msg = new HashMap<>();
            _msg.put("code", 0);
            UniversalUtil.sendMessageToUnity(_msg);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String _dest = activity.getExternalFilesDir("").getAbsolutePath();
                AssetManager _assetMgr = activity.getAssets();
                try {
                    String[] _fileNames = _assetMgr.list("android");
                    if (_fileNames != null)
                    {
                        for (String _fileName : _fileNames)
                            copy(activity, "android" + File.separator + _fileName, _dest + File.separator + _fileName);
                    }
                    recordCopy(activity);
                    Map<String, Object> _msg = new HashMap<>();
                    _msg.put("code", 0);
                    UniversalUtil.sendMessageToUnity(_msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    public static void copy(Context context, String original, String dest)
    {
        try
        {
            String[] _fileNames = context.getAssets().list(original);
            if (_fileNames.length > 0)
            {
                File _dir = new File(dest);
                _dir.mkdir();
                LogUtil.i("FileUtil", "[" + original + "] 是一个文件夹, 创建文件夹: [" + dest + "]");
                for (String _fileName : _fileNames)
                    copy(context, original + File.separator + _fileName, dest + File.separator +_fileName);
            }
            else
            {
                InputStream _is = context.getAssets().open(original);
                FileOutputStream _fos = new FileOutputStream(new File(dest));
                byte[] _buffer = new byte[1024];
                int _byteCount;
                while ((_byteCount =_is.read(_buffer)) != -1)
                    _fos.write(_buffer, 0, _byteCount);
                _fos.flush();
                _is.close();
                _fos.close();
                LogUtil.i("FileUtil", "文件: " + original + " 已拷贝至: " + dest);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 去除文件扩展名
     *
     * @param fileName 文件名称
     * @return 去除后名称
     */
    public static String getFileNameWithoutExtension(String fileName)
    {
        int _index = fileName.lastIndexOf(".");
        if (_index < 0)
            return fileName;
        return fileName.substring(0, _index);
    }


    /**
     * 检测是否之前已经执行过拷贝逻辑了
     *
     * @param context 窗口对象
     * @return 拷贝完成记录文件是否存在
     */
    private static boolean hasCopy(Context context)
    {
        File _file = new File(context.getExternalFilesDir(""), "/assetCopyFinish.txt");
        return _file.exists();
    }

    /**
     * 删除拷贝完成记录文件
     *
     * @param context 窗口对象
     */
    private static void deleteRecord(Context context)
    {
        File _file = new File(context.getExternalFilesDir(""), "/assetCopyFinish.txt");
        if (_file.exists())
            _file.delete();
    }

    /**
     * 创建已拷贝记录文件
     *
     * @param context 窗口对象
     */
    private static void recordCopy(Context context)
    {
        File _file = new File(context.getExternalFilesDir(""), "/assetCopyFinish.txt");
        try {
            FileOutputStream _fos = new FileOutputStream(_file);
            Writer _writer = new OutputStreamWriter(_fos, "UTF-8");
            _writer.write(1);
            _writer.close();
            _fos.close();
        } catch (IOException e) { e.printStackTrace(); }
    }
}
