/*
 * Steers navigation in the game's WebView. The constructor resolves the base URL of the galaxy
 * stored in the session. shouldOverrideUrlLoading then tests each requested URL against that base
 * to choose one of three actions: open it in the external browser, end the session through
 * GameActivity.performLogout with a code, or let the WebView load it. Failed main-frame loads show
 * the activity's connection error and blank the page, and each finished page is scrolled to the
 * top.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.garritra.android.HegaApplication;
import de.garritra.android.view.activity.GameActivity;

public class GalaxyWebViewClient extends WebViewClient {
    private GameActivity gameActivity;
    private String galaxyUrl;
    private String[] imageExtensions = new String[]{"jpg", "jpeg", "png", "gif", "JPG", "JPEG", "PNG", "GIF"};

    /**
     * Any exception from the host lookup ends the session. With an activity this goes through
     * performLogout(2500); without one, the stored session fields are reset directly to no login
     * data, galaxy 0, valid time 0 and game mode 1.
     */
    public GalaxyWebViewClient(GameActivity activity)
    {
        gameActivity = activity;

        HegaApplication application = (HegaApplication)activity.getApplication();
        try {
            galaxyUrl = application.getGalaxyHosts().get(application.getSessionLoginGalaxy());
        }
        catch (Exception e)
        {
            Log.e("HegaWebBrowser", "Error while access galaxy host with stored session. Maybe galaxy not available anymore");
            if(gameActivity!=null) gameActivity.performLogout(2500);
            else //no activity available: reset the stored session
            {
                application.setSessionLoginData(null);
                application.setSessionLoginGalaxy(0);
                application.setSessionValidTime(0L);
                application.setSessionGameMode(1);
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Resets the scroll so each newly loaded page starts at its top rather than at the
        // previous page's offset.
        view.scrollTo(0, 0);
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Log.e("HegaWebBrowser", "Critic WebView Error");
        Log.e("HegaWebBrowser", "view="+view.getOriginalUrl()+","+view.getTitle()+","+view.getUrl());

        Log.e("HegaWebBrowser", "request="+request.getRequestHeaders());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.e("HegaWebBrowser", "error="+error.getDescription()+" (code "+error.getErrorCode()+")");
        }

        // Only a failure of the page itself triggers the error screen, not of a sub-resource such
        // as an image. Loading about:blank replaces the WebView's built-in error page.
        if (request.isForMainFrame()) {
            gameActivity.showConnectionError(true);
            view.loadUrl("about:blank");
        }

        super.onReceivedError(view, request, error);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * Returning true stops the WebView from loading url itself. The checks run in order and the
     * first match wins. Battle-report exports under galaxyUrl + "kb/" open externally. Portal URLs
     * are consumed and may carry a logout code. The galaxy logout URL logs out with 2500. Any
     * other URL outside galaxyUrl opens externally, and the remaining galaxy pages load normally.
     * The kb/ and logout checks must precede the outside-host test, because both URLs start with
     * galaxyUrl and would otherwise load in place.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        if(url.startsWith(galaxyUrl+"kb/")) //open exported battle reports as extern
        {
            Log.i("HegaWebBrowser", "Open exported Battle report: "+url);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            gameActivity.startActivity(browserIntent);
            return true;
        }
        else if(url.startsWith("https://www.game-portal.example/")) //portal direction detected
        {
            Log.i("HegaWebBrowser", "Portal redirect was detected: "+url);

            // A portal URL without report= is consumed silently: nothing loads and no logout
            // happens.
            if(url.contains("report=")) //errorcode was returned
            {
                UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
                // Keeps only digits and dots before parsing, so report=err2501 becomes 2501. An
                // empty result, or one with a dot such as 25.0, fails parseInt and keeps the
                // fallback 2500.
                String code = sanitizer.getValue("report").replaceAll("[^\\d.]", "");
                int result = 2500; //fallback code when the report value cannot be parsed
                try
                {
                    result = Integer.parseInt(code);
                }
                catch (NumberFormatException e)
                {
                    Log.e("HegaWebBrowser", "unknown logout result: "+code);
                }

                gameActivity.performLogout(result);
            }

            return true;
        }
        else if(url.startsWith(galaxyUrl+"game.php?a=logout")) //logout detected
        {
            Log.i("HegaWebBrowser", "Detecting logout redirect");
            gameActivity.performLogout(2500);
            return true;
        } else if (!url.startsWith(galaxyUrl)) { //all pages outside the galaxy host are opened by the browser
            Log.i("HegaWebBrowser", "Outgame Page detected. Open Browser");
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            gameActivity.startActivity(browserIntent);
            return true;
        }

        //all other pages like game points to current galaxy are not modified
        return super.shouldOverrideUrlLoading(view, url);
    }
}
