package com.elvevik.gou.request;

import java.io.Serializable;
import java.util.ArrayList;

/** A group of channels (channelList.do). */
public class ChannelTab implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title;
	public ArrayList<ChannelItem> channels;
}
