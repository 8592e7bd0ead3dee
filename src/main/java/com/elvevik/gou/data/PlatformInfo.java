package com.elvevik.gou.data;

/** A counter (tasks started, platform of a page), starting at the given value. */
public class PlatformInfo {
	public int value;

	public PlatformInfo(int value) {
		this.value = value;
	}
}
