/*
 * Copies the app's assets/android folder into the external files directory and tells Unity with
 * AssetCopyFinished. copyAssets compares the version stored in preferences with the current one
 * and, on a change, stores it and deletes the marker file. If the marker then exists it sends the
 * message at once; otherwise a background thread copies each entry through the recursive
 * three-argument copy, writes the marker and sends the message. The two-argument copy copies one
 * file from under assets/android synchronously.
 */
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

public class FileUtil
{
    private static final String TAG = "H2Engine_FileUtil";

    /**
     * 将assets/android文件夹下的所有文件拷贝到external目录
     *
     * @param activity
     */
    public static void copyAssets(final Activity activity)
    {
        // getPreferences keeps one preferences file per activity class, so the stored version
        // belongs to this activity.
        SharedPreferences _sp = activity.getPreferences(Context.MODE_PRIVATE);
        Boolean _isCopied = hasCopy(activity);
        LogUtil.i(TAG, "是否已经执行过拷贝逻辑: " + _isCopied);

        // 版本对比
        String _currentVer = UniversalUtil.GetVersionName(activity);
        String _installVer = _sp.getString(StaticDefine.LS_KEY_VERSION, "");
        // When the stored version differs from the current one, the new one is saved and the
        // marker dropped, forcing a fresh copy; the version is saved before copying, so a failed
        // copy is retried only because the marker stays absent.
        if(!_installVer.equals(_currentVer))
        {
            LogUtil.i(TAG, "版本比较过后发现不同: " + _installVer + " != " + _currentVer);
            SharedPreferences.Editor _editor = _sp.edit();
            _editor.putString(StaticDefine.LS_KEY_VERSION, _currentVer);
            _editor.apply();

            if(_isCopied)
            {
                deleteRecord(activity);
                _isCopied = false;
            }
        }

        if(_isCopied)
        {
            Map<String, Object> _msg = new HashMap<>();
            _msg.put("code", CodeA2U.AssetCopyFinished);
            UniversalUtil.sendMessageToUnity(_msg);
        }
        else
        {
            // The copy runs on a new thread so the caller is not blocked, and the finish message
            // is sent from that thread.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    String _dest = activity.getExternalFilesDir("").getAbsolutePath();
                    AssetManager _assetMgr = activity.getAssets();
                    try
                    {
                        String[] _fileNames = _assetMgr.list("android");
                        if (_fileNames != null)
                        {
                            for (String _fileName : _fileNames)
                            {
                                copy(activity, "android" + File.separator + _fileName, _dest + File.separator + _fileName);
                            }
                        }
                        // The marker is written once the walk of the android folder returns. An
                        // exception from listing it or copying a file skips both the marker and the
                        // message, so the next launch copies again.
                        recordCopy(activity);
                        Map<String, Object> _msg = new HashMap<>();
                        _msg.put("code", CodeA2U.AssetCopyFinished);
                        UniversalUtil.sendMessageToUnity(_msg);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * 真实复制逻辑
     *
     * @param context
     * @param fileName
     */
    public static void copy(Context context, String fileName)
    {
        String _originalPath = "android" + File.separator + fileName;
        String _destPath = context.getExternalFilesDir("").getAbsolutePath() + File.separator + fileName;
        // Keeps everything up to the last slash, e.g. dest .../files/cfg/a.txt gives
        // .../files/cfg/; mkdir makes only that last level, so its parent must already exist.
        String _destDir = _destPath.substring(0, _destPath.lastIndexOf('/') + 1);

        File _file = new File(_destDir);
        if (!_file.exists())
        {
            LogUtil.i(TAG, "单独拷贝 => 不存在指定路径: " + _destDir + ", 这里创建...");
            _file.mkdir();
        }
        // Unlike the three-argument copy, failures here are only printed and nothing is reported
        // to the caller.
        try
        {
            try (InputStream _is = context.getAssets().open(_originalPath);
                 FileOutputStream _fos = new FileOutputStream(new File(_destPath)))
            {
                byte[] buffer = new byte[1024];
                int count = 0;
                // read returns -1 at end of stream; writing only count bytes keeps the last
                // partial chunk exact.
                while ((count = _is.read(buffer)) != -1)
                {
                    _fos.write(buffer, 0, count);
                }
                _fos.flush();
            }
            LogUtil.i("FileUtil", "单独拷贝 => 文件: " + _originalPath + " 已拷贝至: " + _destPath);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 真实复制逻辑
     *
     * @param context
     * @param original
     * @param dest
     */
    public static void copy(Context context, String original, String dest)
    {
        try
        {
            String[] _fileNames = context.getAssets().list(original);
            // Folders list their entries and files list none. An empty folder also lists none, so
            // it goes to the file branch, where open throws.
            if (_fileNames.length > 0)
            {
                File _dir = new File(dest);
                // The folder must exist before its children are opened for writing; an existing
                // folder makes mkdir fail quietly and its files are overwritten.
                _dir.mkdir();
                LogUtil.i("FileUtil", "[" + original + "] 是一个文件夹, 创建文件夹: [" + dest + "]");
                for (String _fileName : _fileNames)
                    copy(context, original + File.separator + _fileName, dest + File.separator + _fileName);
            }
            else
            {
                // FileOutputStream truncates an existing destination, so re-running replaces old
                // files.
                try (InputStream _is = context.getAssets().open(original);
                     FileOutputStream _fos = new FileOutputStream(new File(dest)))
                {
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    while ((count = _is.read(buffer)) != -1)
                    {
                        _fos.write(buffer, 0, count);
                    }
                    _fos.flush();
                }
                LogUtil.i("FileUtil", "文件: " + original + " 已拷贝至: " + dest);
            }
        }
        catch (Exception e)
        {
            // A file that fails to copy fails the whole copy, so copyAssets neither marks it done
            // nor tells Unity, and the next launch copies again.
            throw new RuntimeException(e);
        }
    }

    public static String getFileNameWithoutExtension(String fileName)
    {
        // The last dot wins, e.g. a.tar.gz gives a.tar.
        int _index = fileName.lastIndexOf(".");
        // 没有扩展名时原样返回
        if (_index < 0)
            return fileName;
        return fileName.substring(0, _index);
    }

    // 文件拷贝完成标记文件
    private static boolean hasCopy(Context context)
    {
        // The marker sits at the root of the external files dir; the leading slash in the child
        // name still resolves under that parent.
        File _file = new File(context.getExternalFilesDir(""), "/assetCopyFinish.txt");
        return _file.exists();
    }

    //删除标记文件
    private static void deleteRecord(Context context)
    {
        File _file = new File(context.getExternalFilesDir(""), "/assetCopyFinish.txt");
        if(_file.exists())
            _file.delete();
    }

    // 拷贝记录
    private static void recordCopy(Context context)
    {
        File _file = new File(context.getExternalFilesDir(""), "/assetCopyFinish.txt");

        try
        {
            FileOutputStream _fos = new FileOutputStream(_file);
            Writer _writer = new OutputStreamWriter(_fos, "UTF-8");
            // write(int) writes one character with code 1; hasCopy checks only that the file
            // exists.
            _writer.write(1);
            _writer.close();
            _fos.close();
        }
        catch (IOException e)
        {
            // A failed marker write is only printed, so copyAssets still sends AssetCopyFinished
            // and the next launch copies again.
            e.printStackTrace();
        }
    }
}
