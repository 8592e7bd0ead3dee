/*
 * Integer status codes for update messages; the agent's check path sends 0 to 4 with these
 * meanings.
 */
package com.elvevik.gou.umeng.update;

public class UpdateStatus
{
    public static final int Ignore = 7;
    public static final int IsUpdate = 4;
    public static final int No = 1;
    public static final int NoneWifi = 2;
    public static final int NotNow = 6;
    public static final int Timeout = 3;
    public static final int Update = 5;
    public static final int Yes = 0;
}
