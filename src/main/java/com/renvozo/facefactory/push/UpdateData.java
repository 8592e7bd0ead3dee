/*
 * Plain data holder for one push or update entry parsed from the update JSON, with a readable dump
 * for logging.
 */
package com.renvozo.facefactory.push;

import java.util.ArrayList;
import java.util.Iterator;

public class UpdateData {

	/**
	 * Joins the device list as bracketed items, so a list of a and b gives "[a][b]". A null list
	 * gives "null" and an empty one gives the empty string.
	 */
	public String formatDeviceList() {
		String result = "";
		if (deviceList == null) {
			result = "null";
		} else {

			final Iterator iterator = deviceList.iterator();
			while (iterator.hasNext()) {
				final String element = (String) iterator.next();
				result += "[";
				result += element;
				result += "]";
			}
		}
		return result;
	}

	@Override
	public String toString() {
		String result = "";
		result += " id=" + id;
		result += " title=" + title;
		result += " subtitle=" + subtitle;

		result += " vertype=" + verType;
		result += " version=" + version;
		result += " osType=" + osType;
		result += " osversion=" + osVersion;
		result += " content=" + content;
		result += " openType=" + openType;
		result += " url=" + url;
		result += " deviceType=" + deviceType;

		result += " deviceList=" + formatDeviceList();

		result += " btnTextList=";
		if (btnTextList == null) {
			result += "null";
		} else {

			final Iterator iterator = btnTextList.iterator();
			while (iterator.hasNext()) {
				final String element = (String) iterator.next();
				result += "[";
				result += element;
				result += "]";
			}
		}
		return result;
	}

	public int id;
	public int updateType;
	public String title;
	public String subtitle;

	public int verType;
	public String version;
	public int osType;
	public String osVersion;

	/**
	 * Defaults to the empty string, so the dialog hides the body when no content is set.
	 */
	public String content = "";

	public int openType;

	public String url;

	public int deviceType;

	public ArrayList deviceList;
	
	
	/**
	 * Raw list of button label strings; a size of one or two picks the dialog's button layout.
	 */
	public ArrayList btnTextList;
	
}
