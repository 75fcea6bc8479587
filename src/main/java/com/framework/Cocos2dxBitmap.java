/*
 * Holds one static Context, replaced by each call to setContext.
 */
package com.framework;

import android.content.Context;

public class Cocos2dxBitmap {
	private static Context context;

	public static void setContext(Context context) {
		Cocos2dxBitmap.context = context;
	}
}
