// Stand-in for Facebook's SDK: the answer to a Graph request, a JSON body.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
	private final GraphRequest request;
	private final JSONObject jsonObject;

	GraphResponse(GraphRequest request, JSONObject jsonObject) {
		this.request = request;
		this.jsonObject = jsonObject;
	}

	public JSONObject getJSONObject() {
		return jsonObject;
	}

	@Override
	public String toString() {
		return "{GraphResponse graphPath: " + request.getGraphPath() + ", body: " + jsonObject + "}";
	}
}
