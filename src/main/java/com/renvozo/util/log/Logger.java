package com.renvozo.util.log;

import android.os.Build;
import android.util.Log;

/**
 * 按级别过滤的日志工具，输出到 android.util.Log。
 */
public class Logger {

	private static final String TAG = "Logger";
	private static LogLevel level = LogLevel.VERBOSE;

	public static void setLevel(LogLevel logLevel) {
		level = logLevel;
	}

	private static boolean enabled(LogLevel l) {
		return l.ordinal() >= level.ordinal();
	}

	public static void verbose(String tag, String msg) {
		if (enabled(LogLevel.VERBOSE)) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void verbose(String tag, Throwable e) {
		if (enabled(LogLevel.VERBOSE)) {
			Log.v(tag, "", e);
		}
	}

	public static void trace(String tag, String msg) {
		verbose(tag, msg);
	}

	public static void debug(String tag, String msg) {
		if (enabled(LogLevel.DEBUG)) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void debug(String msg) {
		debug(TAG, msg);
	}

	public static void d(String tag, String msg) {
		debug(tag, msg);
	}

	public static void log(String tag, String msg) {
		debug(tag, msg);
	}

	public static void logDebug(String tag, String msg) {
		debug(tag, msg);
	}

	public static void printWithTag(String tag, String msg) {
		debug(tag, msg);
	}

	public static void print(String msg) {
		debug(TAG, msg);
	}

	public static void info(String tag, String msg) {
		if (enabled(LogLevel.INFO)) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void info(String msg) {
		info(TAG, msg);
	}

	public static void warn(String tag, String msg) {
		if (enabled(LogLevel.WARNING)) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void warn(String msg) {
		warn(TAG, msg);
	}

	public static void error(String tag, String msg) {
		if (enabled(LogLevel.ERROR)) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void error(String msg) {
		error(TAG, msg);
	}

	public static void e(String tag, String msg) {
		error(tag, msg);
	}

	public static void error(String msg, Throwable e) {
		if (enabled(LogLevel.ERROR)) {
			Log.e(TAG, String.valueOf(msg), e);
		}
	}

	public static void exception(String msg, Throwable e) {
		error(msg, e);
	}

	public static void error(Throwable e) {
		error("", e);
	}

	public static void printException(Throwable e) {
		error("", e);
	}

	public static void logException(Throwable e) {
		error("", e);
	}

	/** 反馈内容附带的设备信息：系统 API 级别与 CPU 架构 */
	public static String getDeviceInfo() {
		return "API" + Build.VERSION.SDK_INT + "," + Build.CPU_ABI;
	}
}
