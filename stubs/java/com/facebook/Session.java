/*
 * Part of the stand-in for Facebook's login and Graph service (see Graph): the login session.
 * A login is kept in the app's SharedPreferences, so a new session finds it (CREATED_TOKEN_LOADED)
 * and opens without the login screen. The login screen is an intent of this stand-in's own,
 * started for a result; RESULT_OK grants what was asked for, anything else fails the login.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		final Activity activity;
		StatusCallback callback;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		final Activity activity;
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.activity = activity;
			this.permissions = permissions;
		}
	}

	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;
	public static final String LOGIN_ACTION = "com.facebook.LOGIN";
	private static final String PREFS = "com.facebook.login";
	private static final String STATE = "com.facebook.state";
	private static final String PERMISSIONS = "com.facebook.permissions";
	private static Session activeSession;

	private final Context context;
	private SessionState state = SessionState.CREATED;
	private final List<String> permissions = new ArrayList<String>();
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private List<String> asked;

	public Session(Context context) {
		this.context = context.getApplicationContext();
		// Only the permission list is kept, with no access token or expiry, both of which the
		// SDK's token cache stores.
		String kept = prefs().getString(PERMISSIONS, null);
		if (kept != null) {
			permissions.addAll(Arrays.asList(TextUtils.split(kept, ",")));
			state = SessionState.CREATED_TOKEN_LOADED;
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		if (!allowLoginUI && session.state != SessionState.CREATED_TOKEN_LOADED) {
			return null;
		}
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session != null) {
			bundle.putString(STATE, session.state.name());
			bundle.putStringArrayList(PERMISSIONS, new ArrayList<String>(session.permissions));
		}
	}

	/**
	 * The caching strategy is never used here; the SDK reads and writes the token through it.
	 * State and permissions come only from the bundle.
	 */
	public static Session restoreSession(Context context, Object cachingStrategy, StatusCallback callback, Bundle bundle) {
		if (bundle.getString(STATE) == null) {
			return null;
		}
		Session session = new Session(context);
		session.state = SessionState.valueOf(bundle.getString(STATE));
		session.permissions.clear();
		session.permissions.addAll(bundle.getStringArrayList(PERMISSIONS));
		session.addCallback(callback);
		if (session.isOpened()) {
			Graph.load();
		}
		return session;
	}

	public final void openForRead(OpenRequest request) {
		addCallback(request.callback);
		if (state == SessionState.CREATED_TOKEN_LOADED) {
			setState(SessionState.OPENED, null);
		} else {
			startLogin(request.activity, Arrays.asList("public_profile"));
			setState(SessionState.OPENING, null);
		}
	}

	public final void requestNewReadPermissions(NewPermissionsRequest request) {
		requestNewPermissions(request, false);
	}

	public final void requestNewPublishPermissions(NewPermissionsRequest request) {
		requestNewPermissions(request, true);
	}

	// A read permission can't be asked for in a publish request, nor a publish one in a read request.
	private void requestNewPermissions(NewPermissionsRequest request, boolean publish) {
		for (String permission : request.permissions) {
			if (publish != (permission.startsWith("publish") || permission.startsWith("manage"))) {
				throw new FacebookException("Cannot ask for " + permission + " in this request");
			}
		}
		startLogin(request.activity, request.permissions);
	}

	/**
	 * Starts an activity by this stub's own action, where the SDK starts its own login activity or
	 * the Facebook app.
	 */
	private void startLogin(Activity activity, List<String> permissions) {
		asked = permissions;
		activity.startActivityForResult(new Intent(LOGIN_ACTION), DEFAULT_AUTHORIZE_ACTIVITY_CODE);
	}

	public final boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE || asked == null) {
			return false;
		}
		List<String> granted = asked;
		asked = null;
		if (resultCode != Activity.RESULT_OK) {
			setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookOperationCanceledException("Login was cancelled"));
			return true;
		}
		for (String permission : granted) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
		prefs().edit().putString(PERMISSIONS, TextUtils.join(",", permissions)).apply();
		setState(isOpened() ? SessionState.OPENED_TOKEN_UPDATED : SessionState.OPENED, null);
		return true;
	}

	public final void closeAndClearTokenInformation() {
		prefs().edit().remove(PERMISSIONS).apply();
		setState(SessionState.CLOSED, null);
	}

	public final SessionState getState() {
		return state;
	}

	public final boolean isOpened() {
		return state.isOpened();
	}

	public final boolean isClosed() {
		return state.isClosed();
	}

	public final List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	public final void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public final void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Callbacks run at once on the calling thread, whereas the SDK posts state changes through a
	 * handler.
	 */
	private void setState(SessionState newState, Exception exception) {
		state = newState;
		if (newState == SessionState.OPENED) {
			Graph.load();
		}
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, newState, exception);
		}
	}
}
