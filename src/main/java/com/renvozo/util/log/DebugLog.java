package com.renvozo.util.log;

import android.util.Log;

/**
 * 调试日志，只在 DEBUG 打开时输出。
 */
public class DebugLog {

	public static boolean DEBUG = false;

	public static void debug(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void print(String tag, String msg) {
		debug(tag, msg);
	}

	public static void log(String tag, String msg) {
		debug(tag, msg);
	}

	public static void info(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void error(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void printError(Throwable e) {
		if (DEBUG) {
			e.printStackTrace();
		}
	}

	public static void printException(Throwable e) {
		printError(e);
	}

	public static void printStackTrace(Throwable e) {
		printError(e);
	}
}
