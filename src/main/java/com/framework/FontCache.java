package com.framework;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontCache
{
	private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<String, Typeface>();

	/**
	 * Returns the typeface for the given asset, loading it once and caching it.
	 */
	public static Typeface getTypeface(Context context, String fileName)
	{
		// Holding the lock makes the check and the put one step, so concurrent callers create each
		// asset at most once. If createFromAsset throws, nothing is cached.
		synchronized(typefaceCache){
			if (!typefaceCache.containsKey(fileName))
			{
				Typeface tf = Typeface.createFromAsset(context.getAssets(), fileName);
				typefaceCache.put(fileName, tf);
			}

			return typefaceCache.get(fileName);
		}
	}
}
