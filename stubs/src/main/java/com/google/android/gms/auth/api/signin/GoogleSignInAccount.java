// Stand-in for Play-services' GoogleSignInAccount: carries no account data.
package com.google.android.gms.auth.api.signin;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInAccount {

    private GoogleSignInAccount() {
    }

    /** fromJsonString: throws JSONException for text that is not a JSON object. */
    public static GoogleSignInAccount a(String json) throws JSONException {
        new JSONObject(json);
        return new GoogleSignInAccount();
    }
}
