/* Part of the stand-in for Facebook's login and Graph service (see com.facebook.Graph). */
package com.facebook.model;

import org.json.JSONObject;

public class GraphObject {
	protected final JSONObject json;

	public GraphObject(JSONObject json) {
		this.json = json;
	}

	public Object getProperty(String name) {
		return json.opt(name);
	}
}
