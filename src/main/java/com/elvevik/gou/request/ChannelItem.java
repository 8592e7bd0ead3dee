package com.elvevik.gou.request;

import java.io.Serializable;

/** A channel of the home page (channelList.do): subscribed, editable, opened by its type. */
public class ChannelItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String imgUrl;
	public int type;
	public int subscribed;
	public int editable;
	public String referPath;
}
