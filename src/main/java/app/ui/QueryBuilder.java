/*
 * Builds a URL-encoded query string that always starts with userview=3 and appversion set to the
 * app's version code, followed by added parameters in call order. addParam returns this for
 * chaining. Example: addParam("a", "b c") yields userview=3&appversion=N&a=b%20c.
 */
package app.ui;

import android.app.Activity;
import android.net.Uri;

public class QueryBuilder {
    private Uri.Builder builder;

    public QueryBuilder(Activity activity)
    {
        builder = new Uri.Builder();
        builder.appendQueryParameter("userview", "3");
        builder.appendQueryParameter("appversion", String.valueOf(AppUtils.getVersionCode(activity)));
    }

    public QueryBuilder addParam(String name, String value)
    {
        builder.appendQueryParameter(name, value);
        return this;
    }

    public String buildQuery() {
        return builder.build().getEncodedQuery();
    }
}
