/*
 * Stand-in for Facebook's Graph service, which cannot be reached here. Its data (the signed-in
 * user, users, friends, scores, app requests and posts) is a JSON file, read when a session opens
 * from the path in the system property "facebook.graph" (stubs/facebook-graph.json is a sample);
 * writes change it in memory. It answers the paths the game uses, for an open session only.
 */
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Graph {
	static JSONObject data;
	private static int lastId = 9000;

	static synchronized void load() {
		try {
			data = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("facebook.graph"))), "UTF-8"));
		} catch (Exception e) {
			data = null;
		}
	}

	static synchronized Response answer(Session session, String path, Bundle params, HttpMethod method) {
		try {
			String me = me(session);
			JSONObject users = data.getJSONObject("users");
			String p = path.startsWith("/") ? path.substring(1) : path;
			if (method == HttpMethod.GET && p.equals("me")) {
				JSONObject user = users.getJSONObject(me);
				return ok(new JSONObject().put("id", me).put("name", user.optString("name")).put("first_name", user.optString("first_name")));
			}
			if (method == HttpMethod.GET && p.equals("me/friends")) {
				JSONArray list = new JSONArray();
				JSONArray friends = data.getJSONArray("friends");
				for (int i = 0; i < friends.length(); i++) {
					list.put(new JSONObject().put("id", friends.getString(i)).put("name", users.getJSONObject(friends.getString(i)).optString("name")));
				}
				return ok(new JSONObject().put("data", list));
			}
			// Any GET path ending in /scores answers the same list: the signed-in user and those
			// friends who have a score, highest first. The part before /scores is never read,
			// whereas the Graph API answers for the object named there.
			if (method == HttpMethod.GET && p.endsWith("/scores")) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				JSONArray ids = new JSONArray(data.getJSONArray("friends").toString()).put(me);
				for (int i = 0; i < ids.length(); i++) {
					JSONObject user = users.getJSONObject(ids.getString(i));
					if (user.has("score")) {
						rows.add(new JSONObject().put("score", user.getInt("score"))
								.put("user", new JSONObject().put("id", ids.getString(i)).put("name", user.optString("name"))));
					}
				}
				Collections.sort(rows, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject a, JSONObject b) {
						return b.optInt("score") - a.optInt("score");
					}
				});
				return ok(new JSONObject().put("data", new JSONArray(rows)));
			}
			if (method == HttpMethod.POST && p.equals("me/scores")) {
				users.getJSONObject(me).put("score", Integer.parseInt(params.getString("score")));
				return ok(new JSONObject().put("success", true));
			}
			// Only FQL text containing FROM apprequest is answered, and always with the signed-in
			// user's requests; no other part of the query is read, unlike FQL, which runs the
			// query.
			if (method == HttpMethod.GET && p.equals("fql") && params.getString("q", "").contains("FROM apprequest")) {
				JSONArray list = new JSONArray();
				JSONArray requests = data.getJSONArray("apprequests");
				for (int i = 0; i < requests.length(); i++) {
					JSONObject request = requests.getJSONObject(i);
					if (request.getString("recipient_uid").equals(me)) {
						list.put(new JSONObject().put("request_id", request.getString("request_id"))
								.put("sender_uid", request.getString("sender_uid")).put("data", request.optString("data")));
					}
				}
				return ok(new JSONObject().put("data", list));
			}
			if (method == HttpMethod.DELETE) {
				JSONArray requests = data.getJSONArray("apprequests");
				for (int i = 0; i < requests.length(); i++) {
					JSONObject request = requests.getJSONObject(i);
					if (request.getString("request_id").equals(p) && request.getString("recipient_uid").equals(me)) {
						requests.remove(i);
						return ok(new JSONObject().put("success", true));
					}
				}
				return error("Unknown object " + path);
			}
			if (method == HttpMethod.POST && (p.equals("me/feed") || p.equals("me/photos"))) {
				return ok(new JSONObject().put("id", addPost(session, p.substring(3), params)));
			}
			return error("Unknown path " + path);
		} catch (FacebookException e) {
			return error(e.getMessage());
		} catch (JSONException e) {
			return error(e.getMessage());
		}
	}

	// Completes a web dialog: "apprequests" answers the new request's id, "feed" the new post's.
	public static synchronized Bundle completeDialog(Session session, String action, Bundle params) {
		Bundle values = new Bundle();
		try {
			if (action.equals("apprequests")) {
				values.putString("request", addRequest(session, params));
			} else if (action.equals("feed")) {
				values.putString("post_id", addPost(session, "feed", params));
			} else {
				throw new FacebookException("Unknown dialog " + action);
			}
		} catch (JSONException e) {
			throw new FacebookException(e.getMessage());
		}
		return values;
	}

	// Adds an app request from the user to the "to" user, or to each friend when there is none.
	private static String addRequest(Session session, Bundle params) throws JSONException {
		String me = me(session);
		String id = String.valueOf(++lastId);
		JSONArray to = params.getString("to") != null ? new JSONArray().put(params.getString("to")) : data.getJSONArray("friends");
		for (int i = 0; i < to.length(); i++) {
			data.getJSONArray("apprequests").put(new JSONObject().put("request_id", id).put("sender_uid", me)
					.put("recipient_uid", to.getString(i)).put("message", params.getString("message"))
					.put("data", params.getString("data", "")));
		}
		return id;
	}

	// Adds a post of the given kind ("feed" or "photos") with the request's parameters.
	private static String addPost(Session session, String kind, Bundle params) throws JSONException {
		JSONObject post = new JSONObject().put("id", me(session) + "_" + ++lastId).put("kind", kind);
		for (String key : params.keySet()) {
			post.put(key, params.get(key));
		}
		data.getJSONArray("posts").put(post);
		return post.getString("id");
	}

	private static String me(Session session) throws JSONException {
		if (session == null || !session.isOpened() || data == null) {
			throw new FacebookException("An open session is required");
		}
		return data.getString("me");
	}

	private static Response ok(JSONObject json) {
		return new Response(json, null);
	}

	private static Response error(String message) {
		return new Response(null, new FacebookRequestError(message));
	}
}
