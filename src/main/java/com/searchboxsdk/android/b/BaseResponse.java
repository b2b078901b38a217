/*
 * Holds the common fields of a JSON reply, namely a validity flag, an error message and a map of
 * string parameters. a(JSONObject) fills them in, and the getters read them back.
 */
package com.searchboxsdk.android.b;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseResponse extends c implements h
{
    protected Map<String,String> parameters    = new HashMap<String,String>();

    private boolean              validResponse = true;
    private String               errorMessage  = null;

    @Override
    public void a(final JSONObject json)
    {
        // A missing key yields false here, replacing the field's starting value of true.
        validResponse = json.optBoolean("validResponse");
        // An absent key gives null rather than an empty string.
        errorMessage = json.optString("errorMessage", null);

        final JSONObject jsonParameters = json.optJSONObject("parameters");
        if (jsonParameters == null)
        {
            // An absent or non-object parameters entry leaves the map null, not empty, so readers
            // must check for null.
            parameters = null;
        }
        else
        {
            this.parameters = new HashMap<String, String>();
            final Iterator<String> keys = jsonParameters.keys();
            while (keys.hasNext())
            {
                String key = keys.next();
                // A number or boolean is kept as its text, and JSON null as null.
                String value = jsonParameters.isNull(key) ? null : jsonParameters.optString(key);
                this.parameters.put(key, value);
            }
        }
    }

    public boolean isValidResponse()
    {
        return validResponse;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    @Override
    public String toString()
    {
        return "BaseResponse [parameters=" + parameters + ", validResponse="
                + validResponse + ", errorMessage=" + errorMessage + "]";
    }
}
