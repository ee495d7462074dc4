/*
 * Offers an in-app update. createUpdateDialog returns a yes/no dialog builder; its positive button
 * starts a background thread that downloads the release APK into the external cache directory
 * while a horizontal progress bar fills. The thread then waits three seconds and hands the file to
 * the package installer. The progress dialog is shown on the calling thread, and the worker
 * dismisses it on both success and failure. Failures also show a toast posted to the main looper.
 */
package app.ui;

import app.resources.StyleIds;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import app.resources.StringIds;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

public class UpdateDialog {
    private static final String TAG = "o";

    /**
     * The progress dialog is not cancelable, so the user cannot close it while the worker runs.
     * getExternalCacheDir returns null when shared storage is unavailable, and requireNonNull
     * turns that into an exception handled by the catch below.
     */
    private void startUpdate(final Context context)
    {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("Update");
        progressDialog.show();

        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    File cacheDir = context.getExternalCacheDir();
                    Objects.requireNonNull(cacheDir);
                    File downloadPath = downloadApk(cacheDir, progressDialog);
                    Thread.sleep(3000);
                    installApk(context, downloadPath);
                    progressDialog.dismiss();
                } catch (Exception e) {
                    progressDialog.dismiss();
                    Log.e(TAG, "apk download task exception: "+e.getMessage());
                    // toasts have to be shown from the main thread
                    new Handler(Looper.getMainLooper()).post(() ->
                            Toast.makeText(context, "Cant download update. Check permissions and free memory size.", Toast.LENGTH_LONG).show());
                }
            }
        }.start();
    }


    /**
     * Streams the response in 1024-byte chunks to a fixed subdirectory and file name under path,
     * and returns that file. As each chunk arrives, the progress bar gets the running byte count
     * against the Content-Length maximum, which is -1 when the server sends no length.
     */
    private File downloadApk(File path, ProgressDialog progressDialog) throws IOException {
        int BUFFER_SIZE = 1024;
        String UPDATE_URL = "https://www.game-portal.example/android/app-release.apk";

        // Checked first so an unwritable directory fails before any network traffic.
        if(!path.canWrite())
        {
            throw new IOException("No permission to write in download directory");
        }

        HttpURLConnection urlConnection = null;
        FileOutputStream fos = null;
        try
        {
            URL url = new URL(UPDATE_URL);

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(5000);
            int size = urlConnection.getContentLength();

            progressDialog.setMax(size);

            InputStream inputStream = urlConnection.getInputStream();

            String PATH = path + "/HegaUpdater/";
            File outputFile = new File(PATH+"Hegapp.apk");

            // mkdirs returns false when it cannot create the folder, and the download then aborts
            // with an IOException.
            if(!outputFile.getParentFile().exists())
            {
                boolean couldMakeDir = outputFile.getParentFile().mkdirs();
                if(!couldMakeDir) throw new IOException("Cant create update directory");
            }

            // FileOutputStream truncates an existing file, so each update overwrites the previous
            // download.
            fos = new FileOutputStream(outputFile);

            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);

            byte[] buffer = new byte[BUFFER_SIZE];
            int bufferLength = 0;
            int downloaded = 0;

            while ((bufferLength = bufferedInputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, bufferLength);
                downloaded += bufferLength;

                progressDialog.setProgress(downloaded);
            }

            fos.close();
            bufferedInputStream.close();
            inputStream.close();

            return outputFile;

        } catch (Exception e) {
            throw e;
        }
        finally
        {
            // Also runs after the explicit close on success; closing a FileOutputStream twice has
            // no further effect. disconnect releases the connection on every path, including the
            // rethrown exception.
            if(fos != null) fos.close();
            if(urlConnection != null) urlConnection.disconnect();
        }
    }

    /**
     * Opens the package installer for the file. FLAG_ACTIVITY_NEW_TASK lets the start succeed even
     * when context is not an Activity.
     */
    private void installApk(Context context, File file)
    {
        Uri apkUri = Uri.fromFile(file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * An exception while starting the update is printed, and the confirmation dialog is dismissed
     * either way.
     */
    private void onUpdateConfirmed(final Context context, DialogInterface dialogInterface, int i)
    {
        try
        {
            startUpdate(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally
        {
            dialogInterface.dismiss();
        }
    }

    private static void onUpdateCancelled(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
    }

    /**
     * Returns the builder without showing it, so the caller decides when to call show(). Being
     * cancelable, the dialog can be left with the back key without updating.
     */
    public AlertDialog.Builder createUpdateDialog(final Context context)
    {
        return new AlertDialog.Builder(context, StyleIds.dialog_theme)
                .setTitle(context.getString(StringIds.update_dialog_title))
                .setMessage(context.getString(StringIds.update_dialog_message))
                .setCancelable(true)
                .setPositiveButton(context.getString(android.R.string.yes), (dialog, which) -> onUpdateConfirmed(context, dialog, which))
                .setNegativeButton(context.getString(android.R.string.no), (dialog, which) -> onUpdateCancelled(dialog, which));
    }
}
