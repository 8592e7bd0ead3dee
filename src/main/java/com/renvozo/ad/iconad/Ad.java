package com.renvozo.ad.iconad;

import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class Ad implements Serializable {

	private static final long serialVersionUID = -3819535331872102020L;

	public boolean hasShown;

	public int type;
	public int action = 1;
	public String packageName;
	public String linkUrl;

	public String title;

	public transient Intent intent;

	public String ad_click;
	public String block_click;
	public String block_show;

	public int weight;
	public int weightClicked;

	/**
	 * Should be unique for each Ad.
	 */
	public int id;

	/**
	 * The Resource Id of the image in the device.
	 */
	public int imgResourceId;

	/**
	 * The url of the image which is used for show the Ad Icon to user.
	 */
	public String imgUrl;
	public boolean isArea;

	/**
	 * The path for saving the image of the Ad.
	 */
	public String savePath;

	public String version;
	public int versionCode;
	public int clickNum;

	// ----- these fields are used for sharing
	public String shareBtnText;
	public ShareText shareText;

	// ----- these fields are used for the function introduce
	public ArrayList<Function> functionList;

	public ArrayList<MaterialInfo> materialInfoList;
	public String material_package;

	/**
	 * Specify which page in use now. It must be one of the fields in the enum.
	 */
	public AdSpace adSpace = AdSpace.SIXTH;

	public Ad() {
	}

	public Ad(int action, Intent intent, int adIconId) {
		this.action = action;
		this.intent = intent;
		this.imgResourceId = adIconId;
	}

	public Ad(int action, String targetUrl, int adIconId) {
		this.action = action;
		linkUrl = targetUrl;
		this.imgResourceId = adIconId;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Ad && this.id == ((Ad) other).id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	public String getShareBtnText() {
		return null;
	}

	public String getSharePlatform() {
		return null;
	}

	public int getWeight() {
		if (hasShown)
			return weightClicked;

		return weight;
	}

	public int getWeight(boolean hasClicked) {
		return hasClicked ? weightClicked : weight;
	}

	public boolean isActivityType() {
		return type == AdConstants.AD_TYPE_ACTIVITY;
	}

	public enum AdSpace {
		SIXTH, GOUWU, SECOND;

		public boolean isGouwu() {
			return this == GOUWU;
		}

		public boolean isSixth() {
			return this == SIXTH;
		}
	}

	public static class ShareText implements Serializable {

		private static final long serialVersionUID = -4102876661920374828L;

		public String sinaText;
		public String tencentText;
		public String qzoneText;
		public String renrenText;
	}

	static class MaterialInfo implements Serializable {

		public MaterialInfo(Ad ad, String materialId, String zipUrl) {
			super();
			this.ad = ad;
			this.materialId = materialId;
			this.zipUrl = zipUrl;
		}

		final Ad ad; 

		private static final long serialVersionUID = 4414693630780340592L;

		public String materialId;
		public String zipUrl;

		public boolean isMeihuaMaterial() {
			return !TextUtils.isEmpty(materialId)
					&& (materialId.startsWith("1001")
							|| materialId.startsWith("1002")
							|| materialId.startsWith("1003") || materialId
							.startsWith("1007"));
		}

		@Override
		public String toString() {
			return materialId;
		}

	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			Class<? extends Ad> c = getClass();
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
