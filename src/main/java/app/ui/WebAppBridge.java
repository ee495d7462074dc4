/*
 * Exposes the methods marked @JavascriptInterface to page scripts once an instance is added to a
 * WebView. They forward web events to the hosting activity: captcha submission, logout, the
 * loading indicator, the avatar page, cache-version checks and game-data sync. Every method except
 * submitCaptcha casts the activity to GameActivity, and submitCaptcha casts it to CaptchaListener,
 * so a mismatched activity throws ClassCastException. These calls arrive on a WebView background
 * thread, so work that loads URLs is posted to the WebView.
 */
package app.ui;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.resources.ViewIds;
import de.garritra.android.model.game.SyncData;
import de.garritra.android.view.activity.GameActivity;

public class WebAppBridge {

    private Activity activity;
    private static final String TAG = "j";

    public WebAppBridge(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void submitCaptcha(String captcha)
    {
        Log.i(TAG, "submitted captcha: "+captcha);
        ((CaptchaListener) activity).onCaptchaSubmitted(captcha);
    }

    /**
     * Loads the portal report URL with code 2500 through post, because loadUrl must run on the
     * WebView's thread rather than the bridge thread.
     */
    @JavascriptInterface
    public void webLogout()
    {
        WebView webView = ((GameActivity)activity).getWebView();
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("https://www.game-portal.example/?report=2500");
            }
        });
    }

    /**
     * States "1" and "3" turn the loading indicator on; any other string turns it off, and null
     * throws NullPointerException.
     */
    @JavascriptInterface
    public void iconLoader(String state)
    {
        ((GameActivity)activity).setLoadingIndicator(state.equals("1") || state.equals("3"));
    }
    @JavascriptInterface
    public void changeAvatar()
    {
        ((GameActivity)activity).openPage(ViewIds.change_avatar);
    }
    @JavascriptInterface
    public void requestNotification(String text, String params){}
    /**
     * Parses the JSON into SyncData with the shared Gson and hands it to the activity. If parsing
     * or setSyncData throws, the error is logged. Then, on the WebView thread, the portal report
     * with code 1000 is loaded and the user is logged out with that code.
     */
    @JavascriptInterface
    public void dataSync(String data){
        GameActivity myActivity = ((GameActivity)activity);
        try
        {
            SyncData syncData = GsonProvider.getInstance().getGson().fromJson(data, SyncData.class);
            myActivity.setSyncData(syncData);
        } catch (Exception e) {
            Log.e(TAG, "parse error of gamedata. check your account and contact support.", e);
            final WebView webView = myActivity.getWebView();
            webView.post(new Runnable() {
                @Override
                public void run() {
                    reloadReport(webView);
                }
            });
        }
    }

    private void reloadReport(WebView webView)
    {
        webView.loadUrl("https://www.game-portal.example/?report=1000");
        ((GameActivity)activity).performLogout(1000);
    }

    /**
     * Expects a decimal number string. A non-numeric value is logged and ignored without calling
     * checkCacheVersion, and exceptions thrown by checkCacheVersion are logged the same way.
     */
    @JavascriptInterface
    public void clearCache(String timestamp)
    {
        try
        {
            long cacheVersion = Long.parseLong(timestamp);
            ((GameActivity)activity).checkCacheVersion(cacheVersion);
        } catch (Exception e) {
            Log.e(TAG, "cant parse new update timestamp for javascript", e);
        }
    }
}
