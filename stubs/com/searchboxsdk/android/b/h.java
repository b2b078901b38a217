package com.searchboxsdk.android.b;

import org.json.JSONObject;

/**
 * Stand-in for the search box SDK's interface of a response read from JSON, which BaseResponse
 * implements.
 */
public interface h
{
	// Reads the response's fields from the JSON
	void a(JSONObject json);
}
