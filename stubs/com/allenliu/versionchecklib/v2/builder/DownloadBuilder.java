/*
 * Runs one update mission on the main thread: executeMission registers it with AllenVersionChecker
 * and opens the version dialog, and show keeps at most one of the mission's dialogs open. The call
 * field marks the live download. OkHttp's callbacks post back to the main looper, and progress,
 * install and failure each act only while call is still that request, so a download ended by stop
 * or cancel, or replaced by a new request, has no further effect. stop unregisters the mission,
 * and cancel also tells the app.
 */
package com.allenliu.versionchecklib.v2.builder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.allenliu.versionchecklib.callback.OnCancelListener;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.callback.CustomDownloadFailedListener;
import com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Part of the replacement for versionchecklib v2 (not served): one update mission. It shows the
 * version dialog; its commit button downloads the APK (progress in the downloading dialog) into
 * the APK folder and opens the system installer; a failed download shows the failure dialog
 * (retry or close). An APK already downloaded is installed again unless a fresh download is asked
 * for. The dialogs come from the app's listeners; the mission wires their buttons by id name.
 */
public class DownloadBuilder {
    /** Authority of the FileProvider (manifest) through which the installer reads the APK. */
    public static final String PROVIDER_SUFFIX = ".versionchecklib.fileprovider";

    private final UIData uiData;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean forceRedownload;
    private boolean showDownloadFailDialog = true;
    private String downloadAPKPath;
    private ForceUpdateListener forceUpdateListener;
    private CustomVersionDialogListener versionDialogListener;
    private CustomDownloadingDialogListener downloadingDialogListener;
    private CustomDownloadFailedListener downloadFailedListener;
    private OnCancelListener onCancelListener;

    private Context context;
    private Dialog dialog;
    private Call call;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        this.forceRedownload = forceRedownload;
        return this;
    }

    public DownloadBuilder setForceUpdateListener(ForceUpdateListener listener) {
        this.forceUpdateListener = listener;
        return this;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener listener) {
        this.versionDialogListener = listener;
        return this;
    }

    public DownloadBuilder setCustomDownloadingDialogListener(CustomDownloadingDialogListener listener) {
        this.downloadingDialogListener = listener;
        return this;
    }

    public DownloadBuilder setCustomDownloadFailedListener(CustomDownloadFailedListener listener) {
        this.downloadFailedListener = listener;
        return this;
    }

    public DownloadBuilder setDownloadAPKPath(String path) {
        this.downloadAPKPath = path;
        return this;
    }

    public DownloadBuilder setOnCancelListener(OnCancelListener listener) {
        this.onCancelListener = listener;
        return this;
    }

    public boolean getShowDownloadFailDialog() {
        return showDownloadFailDialog;
    }

    public void setShowDownloadFailDialog(boolean show) {
        this.showDownloadFailDialog = show;
    }

    public Context getContext() {
        return context;
    }

    public void executeMission(Context context) {
        this.context = context;
        AllenVersionChecker.getInstance().started(this);
        show(versionDialogListener.getCustomVersionDialog(context, uiData));
        onClick("versionchecklib_version_dialog_commit", v -> download());
        onClick("versionchecklib_version_dialog_cancel", v -> cancel());
    }

    /** Ends the mission without telling the app: the download stops, the dialog closes. */
    public void stop() {
        if (call != null) call.cancel();
        call = null;
        dismiss();
        AllenVersionChecker.getInstance().ended(this);
    }

    private void cancel() {
        stop();
        if (onCancelListener != null) onCancelListener.onCancel();
    }

    private void show(Dialog next) {
        dismiss();
        dialog = next;
        dialog.setOnCancelListener(d -> cancel());
        dialog.show();
    }

    private void dismiss() {
        if (dialog != null) {
            dialog.setOnCancelListener(null);
            dialog.dismiss();
            dialog = null;
        }
    }

    private void onClick(String idName, View.OnClickListener listener) {
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        View view = dialog.findViewById(id);
        if (view != null) view.setOnClickListener(listener);
    }

    private void download() {
        File dir = new File(downloadAPKPath);
        File apk = new File(dir, Uri.parse(uiData.getDownloadUrl()).getLastPathSegment());
        if (apk.isFile() && !forceRedownload) {
            install(apk);
            return;
        }
        show(downloadingDialogListener.getCustomDownloadingDialog(context, 0, uiData));
        onClick("versionchecklib_loading_dialog_cancel", v -> cancel());
        final Call current = new OkHttpClient().newCall(new Request.Builder().url(uiData.getDownloadUrl()).build());
        call = current;
        current.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                main.post(() -> failed(current));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    save(body, dir, apk, current);
                    main.post(() -> {
                        if (call == current) install(apk);
                    });
                } catch (IOException e) {
                    main.post(() -> failed(current));
                }
            }
        });
    }

    /** Writes the body to a part file first, so that only a complete APK carries the APK's name. */
    private void save(ResponseBody body, File dir, File apk, Call current) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File part = new File(dir, apk.getName() + ".part");
        long total = body.contentLength();
        long done = 0;
        int shown = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != shown) {
                    shown = percent;
                    main.post(() -> {
                        if (call == current && dialog != null) downloadingDialogListener.updateUI(dialog, percent, uiData);
                    });
                }
            }
        }
        if (apk.exists() && !apk.delete() || !part.renameTo(apk)) throw new IOException("cannot write " + apk);
    }

    private void failed(Call current) {
        if (call != current) return;
        call = null;
        if (!showDownloadFailDialog || downloadFailedListener == null) {
            stop();
            return;
        }
        show(downloadFailedListener.getCustomDownloadFailed(context, uiData));
        onClick("versionchecklib_failed_dialog_retry", v -> download());
        onClick("versionchecklib_failed_dialog_cancel", v -> cancel());
    }

    private void install(File apk) {
        stop();
        if (forceUpdateListener != null) forceUpdateListener.onShouldForceUpdate();
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + PROVIDER_SUFFIX, apk);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
