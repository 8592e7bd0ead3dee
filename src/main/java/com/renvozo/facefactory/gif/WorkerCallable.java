/*
 * Callable holding the task's params, set before submission and read by call().
 */
package com.renvozo.facefactory.gif;

import java.util.concurrent.Callable;

abstract class WorkerCallable implements Callable {
	Object[] params;
}
