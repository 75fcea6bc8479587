/*
 * Drives the Facebook features through FBActivity.FBMsg and FBMsgArg and checks the engine's
 * nativeFB lines. Login screens are answered by hand through onActivityResult. Graph requests read
 * and write a JSON file that the tests inspect through Graph.data, and an HTTPS proxy pointing at
 * a closed port keeps every request off the network. Steps that finish asynchronously are polled
 * with await and awaitEngine.
 */
package com.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.calneno.AOSBTEAM.MainActivity;
import com.framework.AppHarness;
import com.framework.FBActivity;
import com.framework.FBConst;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;

public class FacebookTest extends AppHarness {
	@Before
	public void pointAtTestGraphAndNoNetwork() throws Exception {
		// Points graph requests at this JSON file; each test checks its contents through
		// Graph.data.
		System.setProperty("facebook.graph", "stubs/facebook-graph.json");
		// Port 0 gives a free port; the socket is closed before use, so the HTTPS proxy refuses
		// every connection.
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("https.proxyPort", String.valueOf(socket.getLocalPort()));
		}
		System.setProperty("https.proxyHost", "127.0.0.1");
	}

	@After
	public void clearProxy() {
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
	}

	// Answers the login screen that the session started.
	private void answerLoginScreen(int resultCode) {
		// Idling first lets the session post its login-screen start before the test looks for it.
		idle();
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Session.LOGIN_ACTION, screen.intent.getAction());
		// Answers with no data intent, using the request code the session asked for, so the
		// session treats the result as its own.
		activity.onActivityResult(screen.requestCode, resultCode, null);
	}

	// Logs in through the login screen, then grants user_friends, which the friend list asks for.
	private void login() {
		FBActivity.FBMsg(FBConst.FB_CLICKLOGIN, 0);
		// The first answer opens the session and reports YES, but no friend list arrives until the
		// second permission request is answered.
		answerLoginScreen(Activity.RESULT_OK);
		awaitEngine("nativeFBMsg 100 YES");
		assertFalse(engine().contains("nativeFBMsg 101 "));
		assertTrue("asking for user_friends keeps the login", Session.getActiveSession().isOpened());
		long start = System.nanoTime();
		answerLoginScreen(Activity.RESULT_OK);
		// Answering the user_friends screen must return within one second (10^9 ns), so the main
		// thread does not wait on the graph.
		assertTrue("the main thread is not held", System.nanoTime() - start < 1000000000L);
		awaitEngine("nativeFBMsg 101 ");
	}

	private static JSONArray graph(String name) throws Exception {
		return Graph.data.getJSONArray(name);
	}

	private static JSONObject post(String key, String value) throws Exception {
		JSONArray posts = graph("posts");
		for (int i = 0; i < posts.length(); i++) {
			if (value.equals(posts.getJSONObject(i).optString(key))) {
				return posts.getJSONObject(i);
			}
		}
		throw new AssertionError("no post with " + key + "=" + value + " in " + posts);
	}

	@Test
	public void loginStateLoginAndLogout() {
		FBActivity.FBMsg(FBConst.FB_CHKLOGINSTATE, 0);
		awaitEngine("nativeFBMsg 100 NO");
		login();
		assertEquals("[public_profile, user_friends]", Session.getActiveSession().getPermissions().toString());
		ShadowLog.clear();
		// Clicking login while already logged in logs out: the engine hears NO and the session
		// closes.
		FBActivity.FBMsg(FBConst.FB_CLICKLOGIN, 0);
		awaitEngine("nativeFBMsg 100 NO");
		assertTrue(Session.getActiveSession().isClosed());
	}

	@Test
	public void cancelledLoginSaysNoYes() {
		FBActivity.FBMsg(FBConst.FB_CLICKLOGIN, 0);
		// A cancelled screen leaves the session in the failed-login state rather than opening it.
		answerLoginScreen(Activity.RESULT_CANCELED);
		awaitEngine("nativeFBMsg 100 NO");
		assertFalse(engine().contains("nativeFBMsg 100 YES"));
		assertEquals(SessionState.CLOSED_LOGIN_FAILED, Session.getActiveSession().getState());
	}

	@Test
	public void keptLoginAndSavedStateBringTheSessionBack() {
		login();
		Bundle saved = new Bundle();
		// The saved state alone, with the active session cleared, must restore the opened session
		// with both permissions.
		controller.saveInstanceState(saved);
		Session.setActiveSession(null);
		ActivityController<MainActivity> restored = Robolectric.buildActivity(MainActivity.class).setup(saved);
		assertTrue(Session.getActiveSession().isOpened());
		assertEquals("[public_profile, user_friends]", Session.getActiveSession().getPermissions().toString());
		restored.pause().stop().destroy();

		// A new activity with neither saved state nor an active session still finds the kept
		// login: no login screen starts, and the check answers YES.
		Session.setActiveSession(null);
		ShadowLog.clear();
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull("no login screen", shadowOf(next).getNextStartedActivityForResult());
		FBActivity.FBMsg(FBConst.FB_CHKLOGINSTATE, 0);
		awaitEngine("nativeFBMsg 100 YES");
	}

	@Test
	public void friendListScoresAndGifts() throws Exception {
		login();
		// Login loads one nativeFBImage per user, with me=true only for the logged-in user 1001
		// and score 0 before any score is set.
		awaitEngine("nativeFBImage uid=1001 name=Alex score=0 me=true pic=null");
		awaitEngine("nativeFBImage uid=1002 name=Bea Park score=0 me=false pic=null");
		awaitEngine("nativeFBImage uid=1003 name=Chris Lee score=0 me=false pic=null");
		ShadowLog.clear();
		FBActivity.FBMsg(FBConst.FB_CHKFRIENDLIST, 0);
		// The score is written to user 1001 in Graph.data; the test polls because the write lands
		// asynchronously.
		FBActivity.FBMsg(FBConst.FB_SETSCORE, 1500);
		await("score set", () -> Graph.data.optJSONObject("users").optJSONObject("1001").optInt("score") == 1500);
		// The friend check right after login answers from the cached list, with no new 101 reply.
		assertFalse("friends are cached", engine().contains("nativeFBMsg 101 "));

		FBActivity.FBMsg(FBConst.FB_CHKSCORELIST, 0);
		awaitEngine("nativeFBMsg 102 ");
		// The score list carries 1001 with the new 1500 and 1002 with 900. User 1003 is absent,
		// and the list ends with 102.
		assertEquals("[nativeFBData uid=1001 name=Alex score=1500 me=true pic=null true, "
				+ "nativeFBData uid=1002 name=Bea Park score=900 me=false pic=null true, nativeFBMsg 102 ]", engine().toString());

		ShadowLog.clear();
		FBActivity.FBMsg(FBConst.FB_CHKGIFTLIST, 0);
		awaitEngine("nativeFBMsg 103 ");
		// Only the request carrying gift data reaches the engine; the one without data is deleted
		// from the graph, leaving one of the two.
		assertEquals("[nativeFBGift rid=5001 uid=1002 gift1=gold gift2=10, nativeFBMsg 103 ]", engine().toString());
		await("request without data deleted", () -> Graph.data.optJSONArray("apprequests").length() == 1);

		// An unknown id (404) gets no 105 reply. The known id 5001 answers 105 with its id and
		// empties the requests.
		FBActivity.FBMsgArg(FBConst.FB_DELGIFT, "404", "", "");
		FBActivity.FBMsgArg(FBConst.FB_DELGIFT, "5001", "", "");
		awaitEngine("nativeFBMsg 105 5001");
		assertFalse(engine().contains("nativeFBMsg 105 404"));
		assertEquals(0, graph("apprequests").length());
	}

	@Test
	public void giftsInvitesAndPosts() throws Exception {
		login();
		FBActivity.FBMsgArg(FBConst.FB_SENDGIFT, "1002", "gold", "5");
		FBActivity.FBMsg(FBConst.FB_SENDINVITE, 0);
		FBActivity.FBMsgArg(FBConst.FB_SENDMSG, "hello", "", "");
		FBActivity.FBMsgArg(FBConst.FB_SENDINMSG, "in app", "", "");
		FBActivity.FBMsgArg(FBConst.FB_SENDPHOTO, "photo msg", "https://pics.example/1.png", "");
		FBActivity.FBMsgArg(FBConst.FB_SENDFEED, "general", "https://pics.example/2.png", "");
		// The six calls finish in any order, so the test waits for all four posts before reading
		// the file.
		await("all posts", () -> Graph.data.optJSONArray("posts").length() == 4);

		// The graph file starts with two app requests, so the three new ones sit at indexes 2 to
		// 4.
		JSONArray requests = graph("apprequests");
		assertEquals(5, requests.length());
		JSONObject gift = requests.getJSONObject(2);
		assertEquals("1002", gift.getString("recipient_uid"));
		// Gift data is stored as a JSON string, with val1 and val2 holding the item and count
		// strings.
		assertEquals("{\"val1\":\"gold\",\"val2\":\"5\"}", gift.getString("data"));
		assertEquals("Invite Message", requests.getJSONObject(3).getString("message"));
		assertEquals("1003", requests.getJSONObject(4).getString("recipient_uid"));

		assertEquals("feed", post("message", "hello").getString("kind"));
		assertEquals("feed", post("caption", "cont").getString("kind"));
		assertEquals("https://pics.example/1.png", post("message", "photo msg").getString("url"));
		assertEquals("photos", post("message", "photo msg").getString("kind"));
		assertEquals("https://pics.example/2.png", post("name", "general").getString("picture"));
	}
}
