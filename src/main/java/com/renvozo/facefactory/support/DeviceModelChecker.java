/*
 * Reports whether Build.MODEL exactly and case-sensitively equals GT-S5830i, for callers that
 * branch on that one model.
 */
package com.renvozo.facefactory.support;

import android.os.Build;

public class DeviceModelChecker {
	private static final String TAG=DeviceModelChecker.class.getSimpleName();
	
	/**
	 * check device model
	 * @return true:is GT-S5830i;false:is not GT-S5830i.
	 */
	public static boolean isGtS5830iModel(){
		boolean isGtS5830i=false;
		
		String model=Build.MODEL;
		if(model.equals("GT-S5830i")){
			isGtS5830i=true;
		}
		else{
			isGtS5830i=false;
		}
		return isGtS5830i;
	}
}
