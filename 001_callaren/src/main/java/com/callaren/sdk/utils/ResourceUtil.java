/*
 * Looks up resource ids by name and type in the app's own package, so SDK resources must be merged
 * into it. getIdentifier returns 0 when nothing matches, so getString then throws
 * Resources.NotFoundException for an unknown name.
 */
package com.callaren.sdk.utils;

import android.content.Context;

/**
 * 按名字在应用包中找资源（SDK的资源并入游戏的资源）
 */
public class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutIdentifier(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getIdIdentifier(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static String getString(Context context, String name) {
        return context.getString(getIdentifier(context, name, "string"));
    }
}
