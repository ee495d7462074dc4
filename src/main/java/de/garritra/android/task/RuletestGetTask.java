/*
 * Loads the rule test questions from the server as a JSON array and gives them to
 * RuletestActivity. doInBackground calls fetchQuestions, which stores the parsed list in the
 * questions field and returns true only when a 200 response is read without an exception.
 * handleResult then, on the UI thread, passes the list on or shows the cancel dialog, and hides
 * progress in both cases. The first execute argument is the base URL, and "dynreq.php" is appended
 * to it directly.
 */
package de.garritra.android.task;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.garritra.android.model.main.RuletestQuestion;
import de.garritra.android.view.activity.RuletestActivity;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches the rule test questions for a user and language and hands them to the activity, or calls
 * showCancelDialog on failure.
 */
public class RuletestGetTask extends AsyncTask<String, Integer, Boolean> {

    private static final String logTag = "g";

    private String lang;

    private String rkey;

    private int userId;

    /**
     * Declared as a raw ArrayList, but filled through a TypeToken for ArrayList<RuletestQuestion>,
     * so its elements are RuletestQuestion objects.
     */
    private ArrayList questions;

    private final WeakReference<RuletestActivity> activityRef;

    public RuletestGetTask(final int userId, final String rkey, final String lang, final RuletestActivity activity) {

        this.userId = userId;
        this.rkey = rkey;
        this.lang = lang;
        this.activityRef = new WeakReference<>(activity);

        // Stays null unless a 200 response is parsed; setQuestions is called only after true is returned.
        this.questions = null;
    }

    protected Boolean fetchQuestions(String... params) {
        HttpURLConnection conn = null;
        URL url;

        try {
            // Example: lang "en", rkey "k", uid 5 give base +
            // "dynreq.php?a=api&args=ruletest-get/lang=en/rkey=k/uid=5".
            url = new URL(params[0] + "dynreq.php?a=api&args=ruletest-get/lang=" + this.lang + "/rkey=" + this.rkey + "/uid=" + Integer.toString(this.userId));
            conn = (HttpURLConnection) url.openConnection();

            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.connect();

            int status = conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                Log.i(logTag, "Receiving list of Questions for Ruletest...");

                InputStream is = new BufferedInputStream(conn.getInputStream());
                InputStreamReader reader = new InputStreamReader(is);

                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.setDateFormat("M/d/yy hh:mm a");
                Gson gson = gsonBuilder.create();
                // The anonymous TypeToken subclass keeps the generic element type at runtime, so
                // Gson builds RuletestQuestion instances rather than generic maps.
                this.questions = gson.fromJson(
                        reader,
                        new com.google.gson.reflect.TypeToken<ArrayList<RuletestQuestion>>(){}.getType()
                );

                Log.i(logTag, "Ruletest-Get Request is now complete.");

                reader.close();
                is.close();

                // Reached only after both closes succeed; if a close throws, the catch returns
                // false even though questions was already set.
                return true;
            } else {
                Log.e(logTag, "Error. Server responded with status code: " + status + ", URL=" + url.toString());
                return false;
            }
        } catch (Exception ex) {
            Log.e(logTag, "Failed to send HTTP POST request due to: " + ex.getLocalizedMessage(), ex);
            return false;
        } finally {
            // Runs after the return value of any of the three paths is computed, so the connection
            // is released in every case.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    protected void handleResult(Boolean result) {
        RuletestActivity activity = this.activityRef.get();
        if (activity == null) {
            return;
        }

        Log.i(logTag, "Handle result of RuletestGet");

        // True only from a successful fetch; cancellation always arrives here as false.
        if (result) {
            activity.setQuestions(this.questions);
        } else {
            activity.showCancelDialog();
        }

        activity.setProgressVisible(false);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return fetchQuestions(params);
    }

    @Override
    protected void onCancelled() {
        // Treats cancellation as failure, so showCancelDialog and setProgressVisible(false) still run.
        handleResult(false);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }
}
