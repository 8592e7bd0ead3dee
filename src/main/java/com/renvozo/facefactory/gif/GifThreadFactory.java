/*
 * Names threads "AsyncTask #1", "#2" and so on; the atomic counter keeps the numbers unique across
 * threads.
 */
package com.renvozo.facefactory.gif;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class GifThreadFactory implements ThreadFactory {
	private final AtomicInteger mCount = new AtomicInteger(1);

	public Thread newThread(Runnable r) {
		return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
	}
}
