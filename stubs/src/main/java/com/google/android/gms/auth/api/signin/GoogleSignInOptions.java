// Stand-in for Play-services' GoogleSignInOptions: carries no options.
package com.google.android.gms.auth.api.signin;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInOptions {

    private GoogleSignInOptions() {
    }

    /** fromJsonString: throws JSONException for text that is not a JSON object. */
    public static GoogleSignInOptions a(String json) throws JSONException {
        new JSONObject(json);
        return new GoogleSignInOptions();
    }
}
