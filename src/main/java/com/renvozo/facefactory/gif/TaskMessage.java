/*
 * Pairs a task with either its progress values or its result.
 */
package com.renvozo.facefactory.gif;

class TaskMessage {
	final GifAsyncTask task;
	final Object[] params;

	TaskMessage(GifAsyncTask task, Object... params) {
		this.task = task;
		this.params = params;
	}
}
