/*
 * Looks up resource ids by name in the calling app's own package, one helper per resource type,
 * each delegating to Resources.getIdentifier, which returns 0 when no resource of that name and
 * type exists.
 */
package com.renvozo.library.net.util;

import android.content.Context;

public class ResUtil {

	 public static int getDrawable(Context context, String name)
	  {
	    return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	  }

	  public static int getId(Context context, String name)
	  {
	    return context.getResources().getIdentifier(name, "id", context.getPackageName());
	  }

	  public static int getLayout(Context context, String name)
	  {
	    return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	  }

	  public static int getString(Context context, String name)
	  {
	    return context.getResources().getIdentifier(name, "string", context.getPackageName());
	  }
}
