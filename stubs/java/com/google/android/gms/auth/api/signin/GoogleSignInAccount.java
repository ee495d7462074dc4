// Plain stand-in for the Play Services class
// com.google.android.gms.auth.api.signin.GoogleSignInAccount: a signed-in account, built from the
// JSON that auth.signin.SignInCache stores for it.
package com.google.android.gms.auth.api.signin;

import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleSignInAccount {
    private final String id;
    private final String email;

    private GoogleSignInAccount(String id, String email) {
        this.id = id;
        this.email = email;
    }

    /**
     * Builds the account from its stored JSON, which holds its "id" and maybe its "email"
     * (SignInCache calls it by this name).
     *
     * @throws JSONException where the text is no JSON object or has no id
     */
    public static GoogleSignInAccount Q(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        return new GoogleSignInAccount(object.getString("id"), object.optString("email", null));
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }
}
