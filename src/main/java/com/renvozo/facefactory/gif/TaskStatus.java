/*
 * Lifecycle of a GifAsyncTask; each instance moves forward once through these states.
 */
package com.renvozo.facefactory.gif;

public enum TaskStatus {
	PENDING, RUNNING, FINISHED,
}
