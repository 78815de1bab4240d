/*
 * Downloads a frame image, a thumbnail and a dimension text file from a remote folder into the
 * app's files directory under VideoFrame/<folder name>, behind a modal horizontal progress dialog.
 * The connected flag is read from the network state at construction. It skips downloading when
 * offline and is cleared by any failed file, and onPostExecute reads it to report finished or
 * failed to the activity. onPreExecute creates the dialog before doInBackground updates it, an
 * order AsyncTask ensures.
 */
package app.video;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.StrictMode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import text.PathBuilder;
import app.utils.StringUtils;

@TargetApi(9)
public final class FrameDownloadTask extends AsyncTask {
    public Activity activity;
    public boolean connected;
    public DownloadCallback callback;
    public String folderPath;
    public ProgressDialog progressDialog;
    public String[] urls;

    public FrameDownloadTask(Activity activity, String path) {
        // Relaxes the StrictMode thread policy of whatever thread builds the task, and the change
        // is not limited to this task.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        this.activity = activity;
        NetworkInfo netInfo = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        this.connected = netInfo != null && netInfo.isConnected();
        // The activity must implement DownloadCallback; otherwise this cast throws
        // ClassCastException.
        this.callback = (DownloadCallback) activity;
        this.folderPath = path;
    }

    @Override
    public final Object doInBackground(Object[] voids) {
        // AsyncTask may reuse worker threads, and Looper.prepare throws if the thread already has
        // a Looper, hence the check.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        String path;
        if (!this.connected) {
            path = null;
        } else {
            // Each source in urls pairs by index with the local file in destinations below.
            this.urls = new String[]{PathBuilder.join(new StringBuilder(), this.folderPath, "/frame.png"), PathBuilder.join(new StringBuilder(), this.folderPath, "/thumb.png"), PathBuilder.join(new StringBuilder(), this.folderPath, "/dimen.txt")};
            String folderNameOnly = new File(this.folderPath).getName();
            path = this.activity.getFilesDir() + "/VideoFrame/" + folderNameOnly;
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String[] destinations = {StringUtils.concat(path, "/frame.png"), StringUtils.concat(path, "/thumb.png"), StringUtils.concat(path, "/dimen.txt")};
            int count = this.urls.length;
            // A failed file is reported and the remaining files are still attempted
            for (int i = 0; i < count; i++) {
                try {
                    // Progress runs from 1 to 3, matching the dialog maximum set in onPreExecute.
                    this.progressDialog.setProgress(i + 1);
                    URL url = new URL(this.urls[i]);
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    InputStream is = new BufferedInputStream(url.openStream(), 8192);
                    OutputStream fos = new FileOutputStream(destinations[i]);
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int rdBytes = is.read(buffer);
                        if (rdBytes == -1) {
                            break;
                        }
                        fos.write(buffer, 0, rdBytes);
                    }
                    fos.flush();
                    fos.close();
                    is.close();
                } catch (Exception e) {
                    // onDownloadError runs on the worker thread. Clearing connected makes
                    // onPostExecute report failure even though the returned path is not null.
                    this.callback.onDownloadError();
                    this.connected = false;
                }
            }
        }
        return path;
    }

    @Override
    public final void onPostExecute(Object output) {
        String result = (String) output;
        super.onPostExecute(result);
        // False both when the device was offline from the start and when any of the three files
        // failed.
        if (this.connected) {
            this.callback.onDownloadFinished();
        } else {
            this.callback.onDownloadFailed();
        }
        this.progressDialog.dismiss();
    }

    @Override
    public final void onPreExecute() {
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setMessage("Downloading file(s)..");
        // The horizontal bar shows per-file progress.
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.progressDialog.setMax(3);
        // Not cancelable, so the user cannot dismiss it mid-download; onPostExecute dismisses it
        // after the callback.
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        super.onPreExecute();
    }
}
