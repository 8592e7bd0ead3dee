package com.elvevik.gou.application;

import com.elvevik.gou.util.ErrorLogUploader;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/** Appends uncaught exceptions to the error log (DebugActivity uploads it), then lets the default handler end the process. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler defaultHandler;

	public void init() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			java.io.File log = ErrorLogUploader.getErrorLog();
			log.getParentFile().mkdirs();
			PrintWriter writer = new PrintWriter(new FileWriter(log, true));
			writer.println(new Date() + " " + thread.getName());
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
