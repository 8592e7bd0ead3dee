/*
 * Dispatches task messages on the handler's thread: a result goes to finish as params[0], progress
 * values go to onProgressUpdate.
 */
package com.renvozo.facefactory.gif;

import android.os.Handler;
import android.os.Message;

class TaskResultHandler extends Handler {
	@SuppressWarnings({ "unchecked", "RawUseOfParameterizedType" })
	@Override
	public void handleMessage(Message msg) {
		TaskMessage result = (TaskMessage) msg.obj;
		switch (msg.what) {
		case GifAsyncTask.MESSAGE_POST_RESULT:
			result.task.finish(result.params[0]);
			break;
		case GifAsyncTask.MESSAGE_POST_PROGRESS:
			result.task.onProgressUpdate(result.params);
			break;
		}
	}
}
