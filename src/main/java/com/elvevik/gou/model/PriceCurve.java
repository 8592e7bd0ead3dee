package com.elvevik.gou.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Price history of a product: points up to endTime, and the current, lowest and highest price. */
public class PriceCurve implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<PricePoint> points = new ArrayList<PricePoint>();
	public long endTime;
	public float highestPrice;
	public String currentPrice;
	public float lowestPrice;

	/** Axis range: bottom, middle and top price, with a margin around the lowest and highest. */
	public float[] getPriceRange() {
		float span = Math.max(highestPrice - lowestPrice, highestPrice * 0.1f);
		float bottom = Math.max(0, lowestPrice - span / 2);
		float top = highestPrice + span / 2;
		return new float[] { bottom, (bottom + top) / 2, top };
	}

	/** The axis labels: the three prices of getPriceRange() rounded to cents. */
	public float[] getPriceValues() {
		float[] range = getPriceRange();
		for (int i = 0; i < range.length; i++) {
			range[i] = Math.round(range[i] * 100) / 100f;
		}
		return range;
	}

	/** Four dates spread over the 90 days that end at endTime. */
	public String[] getDateLabels() {
		long start = endTime - 90L * 24 * 3600 * 1000;
		SimpleDateFormat format = new SimpleDateFormat("MM-dd");
		String[] labels = new String[4];
		for (int i = 0; i < 4; i++) {
			labels[i] = format.format(new Date(start + (endTime - start) * i / 3));
		}
		return labels;
	}
}
