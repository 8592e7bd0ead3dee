package com.renvozo.library.net.util;

import android.content.Context;

/**
 * Each getter looks up a resource id by name in the context's own package, and returns 0 when no
 * resource of that name and type exists.
 */
public class ResUtil {

	 public static int getDrawable(Context paramContext, String paramString)
	  {
	    return paramContext.getResources().getIdentifier(paramString, "drawable", paramContext.getPackageName());
	  }

	  public static int getId(Context paramContext, String paramString)
	  {
	    return paramContext.getResources().getIdentifier(paramString, "id", paramContext.getPackageName());
	  }

	  public static int getLayout(Context paramContext, String paramString)
	  {
	    return paramContext.getResources().getIdentifier(paramString, "layout", paramContext.getPackageName());
	  }

	  public static int getString(Context paramContext, String paramString)
	  {
	    return paramContext.getResources().getIdentifier(paramString, "string", paramContext.getPackageName());
	  }
}
