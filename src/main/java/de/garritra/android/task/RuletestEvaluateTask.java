/*
 * Submits a user's rule test answers in a GET request and turns the JSON reply into a finish state
 * on RuletestActivity. doInBackground calls fetchResult, which serializes the answers, stores the
 * parsed reply in the result field and returns whether one was parsed. onPostExecute or
 * onCancelled then pass that flag to handleResult on the UI thread. The first execute argument is
 * the base URL, and "dynreq.php" is appended to it directly, so it needs its own trailing
 * separator.
 */
package de.garritra.android.task;

import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseIntArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.garritra.android.model.ApiResult;
import de.garritra.android.view.activity.RuletestActivity;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the user's rule test answers and reports pass or fail to the activity; setProgressVisible(false) is called
 * whenever the activity still exists.
 */
public class RuletestEvaluateTask extends AsyncTask<String, Integer, Boolean> {

    private static final String logTag = "f";

    private String lang;

    private String rkey;

    private int userId;

    /**
     * Maps question id to chosen answer; SparseIntArray keeps keys in ascending order, so the
     * serialized pairs come out sorted by question id.
     */
    private SparseIntArray answers;

    private ApiResult result;

    private final WeakReference<RuletestActivity> activityRef;

    public RuletestEvaluateTask(
            final int userId,
            final String rkey,
            final SparseIntArray answers,
            final String lang,
            final RuletestActivity activity
    ) {

        this.userId = userId;
        this.rkey = rkey;
        this.lang = lang;
        this.activityRef = new WeakReference<>(activity);
        this.answers = answers;
    }

    protected Boolean fetchResult(String... params) {
        HttpURLConnection conn = null;
        try {
            // Serialize answers as "key-value" pairs separated by ';'
            StringBuilder builder = new StringBuilder();
            // Example: answers {3→1, 7→2} give "3-1;7-2"; an empty array gives an empty string, so
            // the URL ends in "/test=".
            for (int i = 0; i < this.answers.size(); i++) {
                int qid = this.answers.keyAt(i);
                builder.append(i > 0 ? ";" : "");
                builder.append(qid);
                builder.append("-");
                builder.append(this.answers.get(qid));
            }

            // Every value, including the serialized answers, is placed into the query string
            // exactly as given.
            URL url = new URL(params[0] + "dynreq.php?a=api&args=ruletest-evaluate/lang=" + this.lang + "/rkey=" + this.rkey + "/uid=" + Integer.toString(this.userId) + "/test=" + builder);

            conn = (HttpURLConnection) url.openConnection();

            // A 10 s read timeout and a 15 s connect timeout; exceeding either throws, and the
            // catch below reports it as failure.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.connect();

            int status = conn.getResponseCode();
            // Returning here leaves result untouched, so for a fresh task it is still null.
            if (status != HttpURLConnection.HTTP_OK) {
                Log.e(logTag, "Error. Server responded with status code: " + status + ", URL=" + url.toString());

                return false;
            }

            Log.i(logTag, "Receiving Result of Ruletest...");

            InputStream is = new BufferedInputStream(conn.getInputStream());
            InputStreamReader reader = new InputStreamReader(is);

            GsonBuilder gsonBuilder = new GsonBuilder();
            // The pattern applies only to Date fields Gson meets while filling ApiResult.
            gsonBuilder.setDateFormat("M/d/yy hh:mm a");
            Gson gson = gsonBuilder.create();
            // result is set only on success, and handleResult reads it only when true is returned;
            // an empty body gives null, which counts as failure.
            result = gson.fromJson(reader, ApiResult.class);

            Log.i(logTag, "Ruletest Result successfully received.");

            reader.close();
            is.close();

        } catch (Exception ex) {
            Log.e(logTag, "Failed to send HTTP POST request due to: " + ex.getLocalizedMessage(), ex);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        // True only when the body parsed to a non-null ApiResult.
        return result != null;
    }

    protected void handleResult(Boolean received) {
        RuletestActivity activity = this.activityRef.get();
        if (activity == null) {
            return;
        }

        Log.i(logTag, "Handle result of Ruletest");

        if (received) {
            // getMessage may be null here, which Log.e does not accept, hence String.valueOf.
            Log.e(logTag, String.valueOf(this.result.getMessage()));

            // Success takes precedence: a non-null success field finishes as passed even if an
            // error field is also set.
            if (this.result.getSuccess() != null) {
                activity.showFinishState(true);
            } else if (this.result.getError() != null) {
                // The error field is parsed as a number; code 901 shows a failed finish, while any
                // other code only logs, and the activity gets just the progress change below.
                int error = Integer.parseInt(this.result.getError());

                switch (error) {
                    case 901:
                        activity.showFinishState(false);
                        break;

                    default:
                        Log.e(logTag, "RESULT: failed. Try this test again later...");
                        break;
                }
            }
        } else {
            Log.e(logTag, "Error occurred while getting ruletest result.");
        }

        // Reached on both the received and failed paths; only the early return for a collected
        // activity skips it.
        activity.setProgressVisible(false);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return fetchResult(params);
    }

    @Override
    protected void onCancelled() {
        // Cancellation goes through the same failure path so the activity still receives
        // setProgressVisible(false).
        handleResult(false);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }
}
