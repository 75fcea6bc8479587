/* Part of the stand-in for Facebook's login and Graph service (see com.facebook.Graph). */
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser extends GraphObject {
	public GraphUser(JSONObject json) {
		super(json);
	}

	public String getId() {
		return json.optString("id");
	}

	public String getFirstName() {
		return json.optString("first_name");
	}
}
