/*
 * Looks up resource ids by name at runtime in the app's own package, so callers can refer to
 * drawables, views, strings, animations and booleans by string. The shortcut methods all use the
 * application instance as context and differ only in the resource type they pass.
 */
package com.renvozo.facefactory.camera.capture;

import android.content.Context;

import com.renvozo.facefactory.app.FaceFactoryApplication;

public class ResourceUtil {
    /**
     * getIdentifier takes name, type and package in that order, and returns 0 when no resource
     * matches.
     */
    public static int getResourceId(Context context, String typeId, String resourceId) {
        return context.getResources().getIdentifier(resourceId, typeId, context.getPackageName());
    }

    public static int getViewId(String resourceId) {
        return getResourceId(FaceFactoryApplication.getInstance(), "id", resourceId);
    }

    public static int getDrawableId(String resourceId) {
        return getResourceId(FaceFactoryApplication.getInstance(), "drawable", resourceId);
    }

    public static int getStringId(String resourceId) {
        return getResourceId(FaceFactoryApplication.getInstance(), "string", resourceId);
    }

    public static int getAnimId(String resourceId) {
        return getResourceId(FaceFactoryApplication.getInstance(), "anim", resourceId);
    }

    public static int getBoolId(String resourceId){
        return getResourceId(FaceFactoryApplication.getInstance(), "bool", resourceId);
    }
}
