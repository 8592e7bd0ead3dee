package com.elvevik.gou.util;

import java.text.DecimalFormat;

/** Prices with at most two decimals ("12.5", "3"). */
public class PriceFormatter {
	public static String format(double price) {
		return new DecimalFormat("0.##").format(price);
	}

	public static String format(String price) {
		try {
			return format(Double.parseDouble(price));
		} catch (Exception e) {
			return price;
		}
	}
}
