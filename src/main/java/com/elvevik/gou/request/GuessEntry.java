package com.elvevik.gou.request;

/** A tab of the guess pager, from the "guess" config. */
public class GuessEntry {
	public String appId;
	public String appName;
	public int openType;
}
