/*
 * Sends OGLActivity.handleMsg kinds and checks the reaction: a dialog whose buttons answer the
 * engine, a browser intent, a file download, or the process being killed. Each reply is read from
 * the engine log after idling the main looper.
 */
package com.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class EngineMessagesTest extends AppHarness {
	// Shows a dialog of the kind, checks its text and clicks a button; returns what the engine heard.
	private AlertDialog show(int kind) {
		OGLActivity.handleMsg("title" + kind, "text" + kind, kind);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("title" + kind, shadowOf(dialog).getTitle().toString());
		assertEquals("text" + kind, shadowOf(dialog).getMessage().toString());
		// The log is cleared after showing, so click compares only the button's reply.
		ShadowLog.clear();
		return dialog;
	}

	private static void click(AlertDialog dialog, int button, String heard) {
		dialog.getButton(button).performClick();
		idle();
		// Joining with "|" makes an empty log equal the empty string, as kind 4 expects.
		assertEquals(heard, String.join("|", engine()));
	}

	@Test
	public void dialogsAnswerTheEngineByKind() {
		// Kinds 0 and 2 answer 1 and kind 3 answers 3. Kind 1's negative button answers 2, kind 5
		// answers 100 or 101, and kind 4 kills the process without a reply.
		AlertDialog open = show(0);
		AlertDialog yesNo = show(1);
		assertFalse("a new dialog cancels the open one", open.isShowing());
		assertFalse(shadowOf(yesNo).isCancelable());
		click(yesNo, DialogInterface.BUTTON_NEGATIVE, "nativeMsg 2");
		click(show(0), DialogInterface.BUTTON_POSITIVE, "nativeMsg 1");
		AlertDialog cancelable = show(2);
		assertTrue(shadowOf(cancelable).isCancelable());
		click(cancelable, DialogInterface.BUTTON_POSITIVE, "nativeMsg 1");
		click(show(3), DialogInterface.BUTTON_POSITIVE, "nativeMsg 3");
		click(show(5), DialogInterface.BUTTON_POSITIVE, "nativeMsg 100");
		click(show(5), DialogInterface.BUTTON_NEGATIVE, "nativeMsg 101");
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		click(show(4), DialogInterface.BUTTON_POSITIVE, "");
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void openUrlStartsTheBrowser() {
		// Kind 6 opens the text as a URL in a view intent.
		OGLActivity.handleMsg("", "https://games.example/news", 6);
		idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://games.example/news"), intent.getData());
	}

	@Test
	public void downloadSavesTheUrlUnderTheName() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// 3000 bytes with (byte) i wrapping every 256 give a body that shows any misplaced chunk.
		final byte[] body = new byte[3000];
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) i;
		}
		server.createContext("/file.bin", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			// Kind 7 saves the URL under the title's name in the files directory; the 404 for
			// missing.bin creates no file.
			OGLActivity.handleMsg("missing.bin", base + "/missing.bin", 7);
			OGLActivity.handleMsg("saved.bin", base + "/file.bin", 7);
			idle();
			File saved = new File(activity.getFilesDir(), "saved.bin");
			// The download completes asynchronously, so the test polls until the full length has
			// been written.
			await("download", () -> saved.length() == body.length);
			assertArrayEquals(body, Files.readAllBytes(saved.toPath()));
			assertFalse(new File(activity.getFilesDir(), "missing.bin").exists());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void exitKillsTheProcess() {
		// Kind 9 kills the process without a dialog.
		OGLActivity.handleMsg("", "", 9);
		idle();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
