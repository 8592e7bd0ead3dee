package com.elvevik.gou.request;

/** A request that can be started (BaseActivity.executeRequest starts the handle it is given). */
public interface RequestHandle {
	void execute();
}
