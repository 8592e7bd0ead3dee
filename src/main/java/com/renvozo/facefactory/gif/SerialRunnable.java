/*
 * Wraps a task so its executor schedules the next task in finally, even if this one throws.
 */
package com.renvozo.facefactory.gif;

class SerialRunnable implements Runnable {
	final SerialExecutor executor;
	final Runnable runnable;

	SerialRunnable(SerialExecutor executor, Runnable runnable) {
		this.executor = executor;
		this.runnable = runnable;
	}

	public void run() {
		try {
			runnable.run();
		} finally {
			executor.scheduleNext();
		}
	}
}
