package de.garritra.android.model;

import com.google.gson.annotations.SerializedName;

import android.text.Html;
import android.text.Spanned;

import java.io.Serializable;

public class ApiResult implements Serializable {
    @SerializedName("success")
    private String success;

    @SerializedName("error")
    private String error;

    @SerializedName("message")
    private String message;

    /**
     * On API 24 and later, FROM_HTML_MODE_LEGACY keeps the result in line with the single-argument
     * call used on older versions.
     */
    public static Spanned fromHtml(String html) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    public String getError() {
        return error;
    }

    /**
     * Strips HTML by default; pass false to get the raw message. A missing message gives null.
     */
    public String getMessage() {
        return getMessage(true);
    }

    public String getSuccess() {
        return success;
    }
    public String getMessage(boolean stripHTML) {
        if (stripHTML) {
            // Markup is dropped and entities are decoded, e.g. "a&amp;b" becomes "a&b".
            return message == null ? null : fromHtml(message).toString();
        } else {
            return message;
        }
    }
}
