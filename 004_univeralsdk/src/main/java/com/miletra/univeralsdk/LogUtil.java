/*
 * Formats log lines with a millisecond timestamp and the caller's tag and prints them under one
 * shared logcat tag. When enabled at init, it also appends them to a per-day file on external
 * storage. init must run before any save, since getPath reads the stored activity.
 */
package com.miletra.univeralsdk;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {

	
	private static final String Global_TAG= "h2EngineSdk";	//全局Log Tag
	private static final String TAG = "LogUtil";
	public static boolean UPLOAD = false;	//是否需要将本地log上传到服务器处理
	private static boolean SAVE = false;	//是否需要将Log存储到本地磁盘
	private static boolean SHOW = true;		//是否需要打印Log
	private static final SimpleDateFormat m_DateFormatMS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	private static final SimpleDateFormat m_DateFormatDay = new SimpleDateFormat("yyyy-MM-dd");
	private static Activity m_Activity;
	
	
	/**
	 * Log打印功能初始化
	 * @param activity
	 * @param showLog 是否需要打印Log
	 */
	public static void init(Activity activity, boolean showLog) {
		m_Activity = activity;
		SHOW = showLog;
		
		// Saving is turned on only if the debugLog directory already exists, and nothing here
		// creates it. If external files are unavailable the path is empty, so saving stays off.
		File _file = new File(getPath());
		if (_file.exists()) {
			SAVE = true;
			LogUtil.i(TAG, "启动本地log存储功能");
		} else {
			SAVE = false;
			LogUtil.i(TAG, "未启动本地log存储功能");
		}
	}
	
	/**
	 * 打印消息
	 * @param tag 标签
	 * @param content 消息内容
	 */
	public static void i(String tag, String content) {
		// With tag Foo and content bar, the line becomes "[yyyy-MM-dd HH:mm:ss.SSS][Foo] bar",
		// filled with the current time.
		content = "[" + m_DateFormatMS.format(new Date()) + "]" + "[" + tag + "] " + content;
		Log.i(Global_TAG, content);	
		
		if (SAVE) {
			write(content);
		}
	}
	
	
	/**
	 * 打印警告消息
	 * @param tag 标签
	 * @param content 消息内容
	 */
	public static void w(String tag, String content) {
		content = "[" + m_DateFormatMS.format(new Date()) + "]" + "[" + tag + "] " + content; 
		Log.w(Global_TAG, content);	
		
		if (SAVE) {
			write(content);
		}
	}
	
	
	/**
	 * 打印错误消息
	 * @param tag 标签
	 * @param content 消息内容
	 */
	public static void e(String tag, String content) {
		content = "[" + m_DateFormatMS.format(new Date()) + "]" + "[" + tag + "] " + content; 
		Log.e(Global_TAG, content);	
		
		if (SAVE) {
			write(content);
		}
	}
	
	
	//获取外部存储卡上的log存储路径
	private static String getPath() {
		if (m_Activity.getExternalFilesDir("") == null) {
			Log.i(TAG, "m_Activity.getExternalFilesDir(\"\") == null");
			return "";
		}
		return m_Activity.getExternalFilesDir("").getAbsolutePath() + File.separator + "debugLog" + File.separator;	
	}
	
	
	//将消息内容写入磁盘
	private static void write(String content) {
		try {
			String _time = m_DateFormatDay.format(new Date());

			String _fileName = "log_" + _time + ".log";
			// The file opens in append mode for each line and closes through try-with-resources,
			// so each call adds one newline-terminated line to log_ plus the current yyyy-MM-dd
			// day; I/O failures are only printed.
			try (FileOutputStream _fos = new FileOutputStream(getPath() + _fileName, true)) {
				_fos.write((content + "\n").getBytes());
				_fos.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	//上传本地log数据管理
	public static void upLoad() {
		if (!UPLOAD) {
			return;
		}
	}
	
}
