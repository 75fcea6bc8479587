/*
 * Stand-in for the Unity Ads SDK, which is not served here and whose ad service is not rebuilt.
 * A placement is ready once initialize has run with a game id; showing one reports start, then a
 * completed finish, to the listener on the main thread.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
	public enum UnityAdsError { NOT_INITIALIZED, INVALID_ARGUMENT, SHOW_ERROR }

	public enum FinishState { ERROR, SKIPPED, COMPLETED }

	private static String gameId;
	private static IUnityAdsListener listener;

	public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
		UnityAds.gameId = gameId;
		UnityAds.listener = listener;
	}

	public static boolean isReady(String placementId) {
		return gameId != null && gameId.length() > 0 && placementId != null && placementId.length() > 0;
	}

	public static void show(Activity activity, final String placementId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onUnityAdsStart(placementId);
				listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
			}
		});
	}
}
