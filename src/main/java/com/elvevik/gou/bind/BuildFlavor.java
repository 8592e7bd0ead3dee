package com.elvevik.gou.bind;

/** Flavor switches: this build is the regular shopping module, not the "bind" copy installed beside com.elvevik.gou. */
public final class BuildFlavor {
	private static final boolean BIND_VERSION = false;
	private static final boolean DISABLED = false;

	public static boolean isBindVersion() {
		return BIND_VERSION;
	}

	public static boolean isDisabled() {
		return DISABLED;
	}

	/** The bind copy leaves once the real app is installed. */
	public static boolean shouldExitApp() {
		return BIND_VERSION;
	}
}
