/*
 * Downloads an image from a URL on a background thread and shows it in an ImageView.
 * doInBackground hands off to loadBitmap, which returns the decoded Bitmap, or null for a non-200
 * status or any exception. onPostExecute then passes that result to showBitmap on the UI thread,
 * which sets the image only when both the bitmap and the view still exist.
 */
package de.garritra.android.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloadTask extends AsyncTask<Void, Integer, Bitmap> {

    private static final String logTag = "e";

    /**
     * Held weakly so a pending download does not keep the view alive; if the view has been
     * collected, the downloaded bitmap is simply dropped.
     */
    private WeakReference<ImageView> imageViewRef;

    private String url;

    public ImageDownloadTask(String url, ImageView target) {
        this.url = url;
        this.imageViewRef = new WeakReference<>(target);
    }

    protected Bitmap loadBitmap(Void... voids) {
        Bitmap bitmap = null;
        HttpURLConnection urlConnection = null;
        try {
            URL u = new URL(url);
            urlConnection = (HttpURLConnection) u.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.connect();
            int status = urlConnection.getResponseCode();
            // Only a 200 response is decoded; any other status leaves bitmap null, and
            // decodeStream can also return null for data it cannot decode.
            if(status == HttpURLConnection.HTTP_OK) {
                InputStream is = urlConnection.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            }
        }
        catch(Exception ex) {
            Log.e(logTag, "Error reading Image", ex);
        }
        finally {
            // Runs on both the success and exception paths, so the connection is released whatever
            // happened above.
            if(urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return bitmap;
    }

    protected void showBitmap(Bitmap bitmap) {
        super.onPostExecute(bitmap);

        // A null bitmap leaves the view's current image unchanged.
        if(bitmap != null) {
            ImageView target = imageViewRef.get();
            if(target != null) {
                target.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        return loadBitmap(voids);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showBitmap(bitmap);
    }
}
