/*
 * Stand-in for the Unity Ads SDK, which is not served here and whose ad service is not rebuilt:
 * the listener the game implements.
 */
package com.unity3d.ads;

public interface IUnityAdsListener {
	void onUnityAdsReady(String placementId);

	void onUnityAdsStart(String placementId);

	void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

	void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
