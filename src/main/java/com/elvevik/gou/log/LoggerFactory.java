package com.elvevik.gou.log;

import android.content.Context;
import android.os.Environment;

import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;
import java.util.HashMap;

/** Loggers by name, the log switches of DebugActivity, and the analytics events (handed to TalkingData). */
public class LoggerFactory {
	public static boolean enabled = false;
	/** 0 console, 1 file */
	static int logMode = 0;
	private static final HashMap<String, Logger> loggers = new HashMap<String, Logger>();

	public static synchronized Logger getLogger(String name) {
		Logger logger = loggers.get(name);
		if (logger == null) {
			logger = new Logger(name);
			loggers.put(name, logger);
		}
		return logger;
	}

	public static Logger getLogger() {
		return getLogger("elvevik");
	}

	public static Logger getDefaultLogger() {
		return getLogger();
	}

	public static void setLogMode(int mode) {
		logMode = mode;
	}

	static synchronized void writeToFile(String tag, String text) {
		try {
			File file = new File(Environment.getExternalStorageDirectory(), "elvevik/log.txt");
			file.getParentFile().mkdirs();
			FileWriter writer = new FileWriter(file, true);
			try {
				writer.write(new Date() + " " + tag + ": " + text + "\n");
			} finally {
				writer.close();
			}
		} catch (Exception e) {
		}
	}

	public static void logEvent(Context context, int eventId) {
		TCAgent.onEvent(context, context.getString(eventId));
	}

	public static void logEvent(Context context, int eventId, String label) {
		TCAgent.onEvent(context, context.getString(eventId), label);
	}

	public static void onEvent(Context context, int eventId) {
		logEvent(context, eventId);
	}

	public static void onEventValue(Context context, int eventId, String value) {
		logEvent(context, eventId, value);
	}

	public static void recordEvent(Context context, int eventId) {
		logEvent(context, eventId);
	}

	public static void reportEvent(Context context, int eventId) {
		logEvent(context, eventId);
	}

	public static void trackPage(Context context, int pageId) {
		logEvent(context, pageId);
	}
}
