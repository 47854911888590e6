/*
 * Shows the notes for a new app version, downloads the package on request and then opens the
 * system installer. The update button starts a DownloadAsyncTask with the intent's "url" extra and
 * the external APK folder. The task reports back through the DownloadCallback methods, which
 * record the size, name and progress and post messages to mHandler, where the dialogs and progress
 * texts are updated. Cancel, Back and too little free space set isCancel and cancel the task.
 * Cancel and Back finish with result 2 when "update_type" is "2", otherwise with 1, and a
 * successful install also finishes with 1.
 */
package teacher.main.update;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import teacher.main.R;
import teacher.main.dialog.WalletViewDialog;

public class AppUpdateAct extends AppCompatActivity implements DownloadCallback {
    /**
     * Appended to the external storage root; the downloaded file name is appended to the result in
     * installApk.
     */
    private static final String APK_ROOT_PATH = "/Download/IH/APK/";
    /**
     * SD卡状态未挂载
     **/
    public static final int SHOW_TOAST_ERROR_SDCARD_STATE = 1;
    /**
     * SD卡空间不足
     **/
    public static final int SHOW_TOAST_ERROR_SDCARD_SIZE = 2;
    /**
     * 未知错误
     **/
    public static final int SHOW_TOAST_ERROR_SDCARD_UNKNOW = 3;
    /**
     * 更新进度条
     **/
    public static final int UPDATE_PROGRESS = 4;

    private static final int BYTES_PER_KB = 1024;

    private TextView mTvProgress;
    private TextView mTvSize;
    private ProgressBar mQbProgress;

    // 外部存储是否已挂载
    private static final boolean AVAILABLE = StorageUtils.externalMemoryAvailable();

    private Button mBtnCancel;
    private Button mBtnUpdate;
    private String TAG = this.getClass().getName();
    /**
     * Polled by the download task through onCancel. It is set by the cancel button, the Back key
     * and the free-space check.
     */
    private boolean isCancel = false;
    /**
     * Both counts are shown as bytes by the KB display. fileSize stays 0 until onDownloadFileSize
     * accepts a size.
     */
    private int fileSize = 0;
    private int downloadSize = 0;
    private int progress = 0;
    private WalletViewDialog dialog;
    private String fileName = "";
    private View.OnClickListener mBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.app_update_btn_update) {
                if (AVAILABLE) {
                    String url = getIntent().getStringExtra("url");
                    String rootPath = getApkRootPath();
                    // A missing or blank URL does not start a download; it shows the retry dialog
                    // instead.
                    if (null == url || "".equals(url.trim())) {
                        mHandler.sendEmptyMessage(SHOW_TOAST_ERROR_SDCARD_UNKNOW);
                    } else {
                        // Greying out and disabling the button keeps a second tap from starting a
                        // second task.
                        mBtnUpdate.setTextColor(Color.GRAY);
                        mBtnUpdate.setClickable(false);
                        mDownloadAsyncTask = new DownloadAsyncTask(AppUpdateAct.this);
                        mDownloadAsyncTask.execute(url, rootPath);
                        // Message 4 is UPDATE_PROGRESS. Sent right away, it shows the current
                        // counts, which are 0% before the size arrives.
                        mHandler.sendEmptyMessage(4);
                    }
                } else {
                    mHandler.sendEmptyMessage(SHOW_TOAST_ERROR_SDCARD_STATE);
                }
            } else if (v.getId() == R.id.app_update_btn_cancel) {
                isCancel = true;
                // Both cancel(true) and the isCancel flag are used, so the task can also see the
                // request through onCancel.
                mDownloadAsyncTask.cancel(true);
                if (getIntent().getStringExtra("update_type").equals("2")) {
                    setResult(2);
                    finish();
                } else {
                    setResult(1);
                    finish();
                }
            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, and
     * every UI change posted here runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_TOAST_ERROR_SDCARD_STATE:
                    dialog = new WalletViewDialog(AppUpdateAct.this, "提示", "没有找到SD卡，请检查SD卡是否正常！");
                    dialog.show();

                    break;
                case SHOW_TOAST_ERROR_SDCARD_SIZE:
                    dialog = new WalletViewDialog(AppUpdateAct.this, "提示", "SD卡空间不足，请清理之后再升级！");
                    dialog.show();
                    break;
                case SHOW_TOAST_ERROR_SDCARD_UNKNOW:
                    // With the flag false, the left "重试" button only dismisses, and the listener
                    // below is attached to the right button.
                    dialog = new WalletViewDialog(AppUpdateAct.this, "提示", "更新失败，请检查网络状态是否稳定！", "重试", "取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                            // The old task is cancelled and a new instance is created, because an
                            // AsyncTask object can execute only once.
                            mDownloadAsyncTask.cancel(true);
                            if (AVAILABLE) {
                                String url = getIntent().getStringExtra("url");
                                String rootPath = getApkRootPath();
                                if (null == url || "".equals(url.trim())) {
                                    mHandler.sendEmptyMessage(SHOW_TOAST_ERROR_SDCARD_UNKNOW);
                                } else {
                                    mBtnUpdate.setTextColor(Color.GRAY);
                                    mBtnUpdate.setClickable(false);
                                    mDownloadAsyncTask = new DownloadAsyncTask(AppUpdateAct.this);
                                    mDownloadAsyncTask.execute(url, rootPath);
                                    mHandler.sendEmptyMessage(4);
                                }
                            } else {
                                mHandler.sendEmptyMessage(SHOW_TOAST_ERROR_SDCARD_STATE);
                            }
                        }
                    }, false);
                    dialog.show();
                    break;
                case UPDATE_PROGRESS:
                    // 显示下载数据量
                    int percent = (int) (downloadSize / (float) fileSize * 100);
                    mTvProgress.setText(percent + "%");
                    // Example: 512000 and 2048000 bytes show as "500KB/2000KB".
                    mTvSize.setText((int) (downloadSize / (float) BYTES_PER_KB) + "KB/"
                            + (int) (fileSize / (float) BYTES_PER_KB) + "KB");
                    // The bar's max was set to fileSize, so the raw byte count is used directly.
                    mQbProgress.setProgress(downloadSize);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The field starts with an unexecuted task, so the cancel paths have an object to cancel even
     * before an update is started.
     */
    private DownloadAsyncTask mDownloadAsyncTask = new DownloadAsyncTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
        getApkRootPath();
    }

    private void setupViews() {
        setContentView(R.layout.app_update_act);
        TextView tvContent = findViewById(R.id.app_update_tv_content);
        tvContent.setText(getIntent().getStringExtra("content"));
        mQbProgress = findViewById(R.id.app_update_pb_progress);
        mTvProgress = findViewById(R.id.app_update_tv_progress);
        mTvSize = findViewById(R.id.app_update_tv_file_size);
        mBtnCancel = findViewById(R.id.app_update_btn_cancel);
        mBtnUpdate = findViewById(R.id.app_update_btn_update);
        if (getIntent().getStringExtra("update_type").equals("2")) {
            mBtnCancel.setText("退出");
        }
        mBtnCancel.setOnClickListener(mBtnListener);
        mBtnUpdate.setOnClickListener(mBtnListener);
    }

    private static String getApkRootPath() {
        return Environment.getExternalStorageDirectory().getPath() + APK_ROOT_PATH;
    }

    /**
     * Returns without doing anything if the file is missing. Otherwise it opens the installer in a
     * new task and finishes with result 1.
     */
    private void installApk() {
        File apkFile = new File(getApkRootPath() + fileName);
        if (!apkFile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");
        startActivity(intent);
        setResult(1);
        finish();
    }

    @Override
    public void onChangeProgress(int newPosition) {
        downloadSize = newPosition;
        mHandler.sendEmptyMessage(UPDATE_PROGRESS);
    }

    @Override
    public void onDownloadPreare() {
    }

    @Override
    public void onCompleted(boolean status, String msg) {
        if (status) {
            installApk();
        } else {
            mHandler.sendEmptyMessage(SHOW_TOAST_ERROR_SDCARD_UNKNOW);
        }
    }

    @Override
    public void onFileName(String name) {
        fileName = name;
    }

    @Override
    public boolean onCancel() {
        return isCancel;
    }

    @Override
    public void onDownloadFileSize(int size) {
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long BLOCK_SIZE = fs.getBlockSize();
        long TOTAL_BLOCK_COUNT = fs.getBlockCount();
        if (size > fs.getAvailableBlocks() * BLOCK_SIZE) {
            mHandler.sendEmptyMessage(SHOW_TOAST_ERROR_SDCARD_SIZE);
            isCancel = true;
            mDownloadAsyncTask.cancel(true);
        } else {
            mQbProgress.setMax(size);
            fileSize = size;
            mHandler.sendEmptyMessage(UPDATE_PROGRESS);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                isCancel = true;
                mDownloadAsyncTask.cancel(true);
                if (getIntent().getStringExtra("update_type").equals("2")) {
                    setResult(2);
                    finish();
                } else {
                    setResult(1);
                    finish();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
