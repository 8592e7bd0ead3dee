package com.renvozo.util.net;

// 下载状态
public enum DownloadState {
	/**
	 * Declaration order fixes ordinal values; UNSTART is DownloadProgress's default.
	 */
	UNSTART, START, TRANSFERRING, INTERRUPT, FAILURE, SUCCESS;
}
