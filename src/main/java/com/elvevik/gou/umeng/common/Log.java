package com.elvevik.gou.umeng.common;

/** Log of the Umeng parts, written to the module's logger of the tag. */
public class Log {
	public static void debug(String tag, String msg) {
		com.elvevik.gou.log.LoggerFactory.getLogger(tag).debug(msg);
	}

	public static void info(String tag, String msg) {
		com.elvevik.gou.log.LoggerFactory.getLogger(tag).info(msg);
	}

	public static void info(String tag, String msg, Throwable t) {
		com.elvevik.gou.log.LoggerFactory.getLogger(tag).info(msg + ": " + t);
	}

	public static void error(String tag, String msg) {
		com.elvevik.gou.log.LoggerFactory.getLogger(tag).error(msg);
	}

	public static void error(String tag, String msg, Throwable t) {
		com.elvevik.gou.log.LoggerFactory.getLogger(tag).error(msg, t);
	}
}
