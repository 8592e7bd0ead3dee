package com.elvevik.gou.model;

/** The theme banner above the channel list (config "theme"). */
public class ThemeData extends PageData {
	private static final long serialVersionUID = 1L;
}
