/*
 * Implemented by the activity that WebAppBridge forwards captcha text to, as submitted from the
 * web page.
 */
package app.ui;

public interface CaptchaListener {
    void onCaptchaSubmitted(String captcha);
}
