/*
 * Holds parsed ad data, with a nested class for each section. Each nested class keeps a reference
 * to the parent AdData it receives in its constructor. Several classes share one reflection-based
 * toString that lists every declared field as a name=value pair followed by two spaces.
 */
package com.renvozo.ad.iconad;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONObject;

public class AdData {
	public Startup startup;
	public int area;

	public String responseText;
	public JSONObject lorealJson;
	public Recommend recommend;

	/**
	 * Reads only the fields declared by the runtime class, not inherited ones; any reflection
	 * exception is printed and null is returned instead of a partial string.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			Class<?> c = getClass();
			for (Field field : c.getDeclaredFields()) {
				String fieldName = field.getName();
				// Each field appends a pair such as area=3 followed by two spaces, and unset
				// references print as null, as in recommend=null.
				sb.append(fieldName).append("=")
						.append(field.get(this)).append("  ");
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Startup has no toString, so AdData.toString prints it in the default Object form.
	 */
	public static class Startup {
		AdData adData;
		int area;
		ArrayList<StartupInfo> info;

		public Startup(AdData adData) {
			super();
			this.adData = adData;
		}
	}

	/**
	 * StartupInfo's toString includes its adData field, which prints through AdData.toString.
	 */
	public static class StartupInfo {

		AdData adData;

		int weight;
		String pic;
		int channeltype;
		String channelopen;
		String channelforbidden;
		String minversion;
		String maxversion;
		String areacode;
		int timeout;

		public StartupInfo(AdData adData) {
			super();
			this.adData = adData;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			try {
				Class<?> c = getClass();
				for (Field field : c.getDeclaredFields()) {
					String fieldName = field.getName();
					sb.append(fieldName).append("=")
							.append(field.get(this)).append("  ");
				}
				return sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	public static class Index {
		AdData adData;

		public Index(AdData adData) {
			super();
			this.adData = adData;
		}
	}

	public static class Loreal {
		AdData adData;

		String version;
		int model;
		String ad_click;
		String pic;
		String url;
		String pic_view;
		String tag_view;
		String tag_click;
		int display;
		int vertype;
		String color;
		int timeout;
		String open_type;

		public Loreal(AdData adData) {
			super();
			this.adData = adData;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			try {
				Class<?> c = getClass();
				for (Field field : c.getDeclaredFields()) {
					String fieldName = field.getName();
					sb.append(fieldName).append("=")
							.append(field.get(this)).append("  ");
				}
				return sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * Apart from the parent reference Anwo has one int field, so its toString prints two pairs.
	 */
	public static class Anwo {

		AdData adData;

		int open;

		public Anwo(AdData adData) {
			super();
			this.adData = adData;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			try {
				Class<?> c = getClass();
				for (Field field : c.getDeclaredFields()) {
					String fieldName = field.getName();
					sb.append(fieldName).append("=")
							.append(field.get(this)).append("  ");
				}
				return sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * Besides Startup, Recommend is the only nested type that an AdData field refers to; its
	 * toString prints the parent through AdData.toString.
	 */
	public static class Recommend {
		AdData adData;
		String appid;
		String title;
		String url;

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			try {
				Class<?> c = getClass();
				for (Field field : c.getDeclaredFields()) {
					String fieldName = field.getName();
					sb.append(fieldName).append("=")
							.append(field.get(this)).append("  ");
				}
				return sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		public Recommend(AdData adData) {
			super();
			this.adData = adData;
		}
	}

}
