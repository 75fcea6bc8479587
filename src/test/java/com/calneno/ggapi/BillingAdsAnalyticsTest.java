/*
 * Drives OGLActivity's billing, ad and analytics entry points and checks the lines logged under
 * the engine tag. The billing inventory is filled directly by the test, and FlurryAgent is mocked
 * statically.
 */
package com.calneno.ggapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.flurry.android.FlurryAgent;
import com.framework.AppHarness;
import com.framework.OGLActivity;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

public class BillingAdsAnalyticsTest extends AppHarness {
	@Test
	public void buyingAnItemAnswersTheEngineWithGetStr2() {
		ShadowLog.clear();
		OGLActivity.buyMsg("aos4.g299", 3, 1, 0, 0);
		idle();
		assertEquals("[nativeStr 2, nativeMsg 2]", engine().toString());
		// Message type 8 with a sku enters the same purchase flow, so it adds the same pair of
		// engine lines.
		OGLActivity.handleMsg("", "aos4.g499", 8);
		idle();
		assertEquals("[nativeStr 2, nativeMsg 2, nativeStr 2, nativeMsg 2]", engine().toString());
	}

	/**
	 * Puts a purchase straight into the helper's inventory so the next restore sees it as owned.
	 * Its payload decides whether it gets consumed.
	 */
	private Purchase own(String sku, String token, String payload) {
		Purchase purchase = new Purchase();
		purchase.sku = sku;
		purchase.token = token;
		purchase.developerPayload = payload;
		purchase.originalJson = "{\"productId\":\"" + sku + "\"}";
		purchase.signature = "sig";
		((InAppBillingActivity) activity).mHelper.inventory.purchases.put(sku, purchase);
		return purchase;
	}

	@Test
	public void consumingOwnedPurchasesHandsThemOnAndAsksTheReceiptServer() throws Exception {
		ShadowLog.clear();
		// An empty sku asks for owned purchases. With nothing owned, the engine hears only
		// nativeStr 1.
		OGLActivity.buyMsg("", 0, 1, 0, 0);
		idle();
		assertEquals("unpaid: nothing owned", "[nativeStr 1]", engine().toString());

		Inventory inventory = ((InAppBillingActivity) activity).mHelper.inventory;
		own("aos4.g299", "t1", "wrong");
		// A payload of pt2_ followed by the sku is the form that gets consumed; aos4.g299 with the
		// payload "wrong" is kept.
		own("aos4.g499", "t2", "pt2_aos4.g499");
		int closedPort;
		// Binding port 0 and then closing the socket leaves a port with nothing listening. Using
		// it as the HTTP proxy makes the receipt-server request fail locally.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(closedPort));
		try {
			ShadowLog.clear();
			OGLActivity.buyMsg("", 0, 1, 0, 0);
			idle();
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		// Only the matching purchase reaches the engine, followed by message 101, even though the
		// receipt request failed; it is also removed from the inventory.
		assertEquals("[nativeStr 1, nativeGG aos4.g499 5, nativeMsg 101]", engine().toString());
		assertEquals(null, inventory.getPurchase("aos4.g499"));
		assertNotNull("a wrong payload is not consumed", inventory.getPurchase("aos4.g299"));
	}

	@Test
	public void videoAdFinishAnswersTheEngineUnlessSkipped() {
		ShadowLog.clear();
		OGLActivity.handleMsg("", "rewardedVideo", 10);
		idle();
		assertEquals("[nativeMsg 50101]", engine().toString());
		((OGLActivity) activity).onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.SKIPPED);
		OGLActivity.handleMsg("", "", 10);
		idle();
		assertEquals("[nativeMsg 50101, nativeMsg 50102]", engine().toString());
	}

	@Test
	public void interstitialGoesThroughTheVideoPlacement() {
		// gad shows through the video placement, so that placement must be ready.
		assertTrue(UnityAds.isReady("video"));
		ShadowLog.clear();
		OGLActivity.gad(1);
		idle();
		assertEquals("[nativeMsg 50101]", engine().toString());
	}

	@Test
	public void analyticsEventsReachFlurryWithTheirParameters() {
		try (MockedStatic<FlurryAgent> flurry = Mockito.mockStatic(FlurryAgent.class)) {
			OGLActivity.flurryEvt("start", "level", null);
			flurry.verify(() -> FlurryAgent.logEvent("start"));
			OGLActivity.flurryEvt("clear", "level", "3");
			flurry.verify(() -> FlurryAgent.logEvent("clear", map("level", "3")));
			// Pairs are read up to the count of 5, so the unpaired last key "c" is dropped. The
			// true is passed on as logEvent's timed flag.
			OGLActivity.flurryEvt("buy", new String[] {"a", "1", "b", "2", "c"}, 5, true);
			flurry.verify(() -> FlurryAgent.logEvent("buy", map("a", "1", "b", "2"), true));
			// A null array logs the bare event name, with neither a map nor the flag.
			OGLActivity.flurryEvt("bare", null, 0, true);
			flurry.verify(() -> FlurryAgent.logEvent("bare"));
			// No other Flurry call happened, so a call with a key but a null value logs only the
			// name.
			flurry.verifyNoMoreInteractions();
		}
	}

	/**
	 * Builds the expected map from key, value pairs; an odd number of arguments would throw.
	 */
	private static Map<String, String> map(String... pairs) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}
}
