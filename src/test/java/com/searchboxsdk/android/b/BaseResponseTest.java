/*
 * Checks how BaseResponse's a method fills its fields from JSON: the validity flag, the error
 * message and a parameters map of string values. It also checks what each of these becomes when
 * the JSON has none of them.
 */
package com.searchboxsdk.android.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

/**
 * BaseResponse read from JSON through a subclass, as the search SDK's responses use it.
 */
public class BaseResponseTest
{
	@Test
	public void readsFieldsAndParameters() throws Exception
	{
		BaseResponse response = new BaseResponse() { };
		response.a(new JSONObject("{\"validResponse\":true,\"errorMessage\":\"late\",\"parameters\":{\"q\":\"beer\",\"n\":5,\"on\":true,\"none\":null}}"));
		assertTrue(response.isValidResponse());
		assertEquals("late", response.getErrorMessage());
		assertEquals("beer", response.parameters.get("q"));
		// Values that are not strings come back as their text, so 5 reads as "5" and true as
		// "true".
		assertEquals("5", response.parameters.get("n"));
		assertEquals("true", response.parameters.get("on"));
		// A JSON null keeps its key but maps to null, which is why the map still holds four
		// entries.
		assertNull(response.parameters.get("none"));
		assertEquals(4, response.parameters.size());
	}

	@Test
	public void missingFieldsGiveFalseAndNulls() throws Exception
	{
		BaseResponse response = new BaseResponse() { };
		response.a(new JSONObject("{}"));
		assertFalse(response.isValidResponse());
		assertNull(response.getErrorMessage());
		// An absent parameters object leaves the map null, not empty.
		assertNull(response.parameters);
	}
}
