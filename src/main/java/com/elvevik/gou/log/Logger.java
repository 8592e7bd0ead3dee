package com.elvevik.gou.log;

import android.util.Log;

/** Named logger; writes only while {@link LoggerFactory#enabled}, to the console or the log file (see setLogMode). */
public class Logger {
	private final String tag;

	Logger(String tag) {
		this.tag = tag;
	}

	public void debug(String msg) {
		write(Log.DEBUG, msg, null);
	}

	public void info(String msg) {
		write(Log.INFO, msg, null);
	}

	public void warn(String msg) {
		write(Log.WARN, msg, null);
	}

	public void error(String msg) {
		write(Log.ERROR, msg, null);
	}

	public void error(String msg, Throwable t) {
		write(Log.ERROR, msg, t);
	}

	private void write(int level, String msg, Throwable t) {
		if (!LoggerFactory.enabled) {
			return;
		}
		String text = t == null ? msg : msg + '\n' + Log.getStackTraceString(t);
		if (LoggerFactory.logMode == 1) {
			LoggerFactory.writeToFile(tag, text);
		} else {
			Log.println(level, tag, text);
		}
	}
}
