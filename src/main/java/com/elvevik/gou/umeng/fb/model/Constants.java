/*
 * Fixed strings naming the platform, SDK type and SDK version.
 */
package com.elvevik.gou.umeng.fb.model;

public class Constants
{
  public static final String OS = "Android";
  public static final String SDK_TYPE = "Android";
  public static final String SDK_VERSION = "4.3.1.20130620";
}
