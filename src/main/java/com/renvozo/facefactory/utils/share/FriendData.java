package com.renvozo.facefactory.utils.share;

import java.util.ArrayList;

/**
 * Friend names of the signed-in Weibo user.
 */
public class FriendData {
	public ArrayList<String> names = new ArrayList<String>();
}
