/*
 * Passes JavaScript console errors from a WebView to ErrorReporter when the user has enabled error
 * reports, then leaves the default handling in place.
 */
package app.ui;

import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import de.garritra.android.view.activity.GameActivity;

public class ConsoleErrorClient extends WebChromeClient {
    private static final String TAG = "d";
    private GameActivity activity;
    private ErrorReporter reporter;
    private boolean sendReports;

    public ConsoleErrorClient(GameActivity gameActivity) {
        this.activity = gameActivity;
        this.reporter = new ErrorReporter(gameActivity);
        // Read once at construction with a default of false; a later change to the preference does
        // not affect this client.
        this.sendReports = PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("pref_send_reports", false);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Only ERROR level messages that do not contain the text Mixed Content: are reported.
        if (this.sendReports && consoleMessage.messageLevel().equals(ConsoleMessage.MessageLevel.ERROR) && !consoleMessage.message().contains("Mixed Content:")) {
            Log.i(TAG, "Browser detect JS Error. Prepare Error Report");
            this.reporter.report("Javascript Error", consoleMessage.message() + " (" + consoleMessage.sourceId() + "), Line " + consoleMessage.lineNumber());
        }
        return super.onConsoleMessage(consoleMessage);
    }
}
