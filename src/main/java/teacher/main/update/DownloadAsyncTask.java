/*
 * Runs one HTTP download on the AsyncTask worker thread. doInBackground opens the connection and
 * posts the file name and content length to the main thread through a Handler. It then makes the
 * target directory and copies the body in 8 KB chunks, publishing the running byte count. reason
 * holds the failure text that onPostExecute passes along with the result; it stays "" on success.
 */
package teacher.main.update;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads execute(url, dir) into dir under the URL's file name, reporting to the callback on the
 * main thread: name and size first, then the bytes so far, then the outcome. Stops when the
 * callback asks to cancel or the task is cancelled.
 */
public class DownloadAsyncTask extends AsyncTask<String, Integer, Boolean> {
    private final DownloadCallback callback;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String reason = "";

    public DownloadAsyncTask(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onDownloadPreare();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(params[0]).openConnection();
            final String name = Uri.parse(params[0]).getLastPathSegment();
            // The content length is -1 when the server does not send it, and the callback receives
            // that value as is.
            final int size = connection.getContentLength();
            main.post(() -> {
                callback.onFileName(name);
                callback.onDownloadFileSize(size);
            });
            File dir = new File(params[1]);
            // An existing directory is used as is. Otherwise mkdirs must succeed.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                reason = "cannot create " + dir;
                return false;
            }
            int done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(new File(dir, name))) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    // This is checked before each write, so the partly written file stays in dir.
                    // When the task itself was cancelled, AsyncTask calls onCancelled instead of
                    // onPostExecute, so onCompleted is not reached.
                    if (isCancelled() || callback.onCancel()) {
                        reason = "cancelled";
                        return false;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    publishProgress(done);
                }
            }
            return true;
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null".
            reason = String.valueOf(e.getMessage());
            return false;
        } finally {
            // Runs on every path, including the early returns.
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        callback.onChangeProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        callback.onCompleted(result, reason);
    }
}
