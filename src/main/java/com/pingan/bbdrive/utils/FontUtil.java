/*
 * Loads a Typeface from the given path in the app's assets, creating a new one on each call.
 */
package com.pingan.bbdrive.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtil {

	public static Typeface getFont(Context context, String fontUrl)
	{
		return Typeface.createFromAsset(context.getAssets(), fontUrl);
	}
}
