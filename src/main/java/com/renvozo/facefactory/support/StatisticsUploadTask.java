/*
 * Runs one pending-statistics upload, then clears the sending flag so sendAsync may start another.
 */
package com.renvozo.facefactory.support;

import com.renvozo.util.log.Logger;

final class StatisticsUploadTask implements Runnable{
	@Override
	public void run() {
		StatisticsReporter.sendPendingEvents();
		Logger.debug(StatisticsReporter.logTag, "reset sendAntomic false~~~");
		StatisticsReporter.sending.set(false);
	}
}
