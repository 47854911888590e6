/*
 * Builds the UIData and the custom dialogs that the version-check library uses during an app
 * upgrade. crateUIData turns a VersionBean into UIData. The three factory methods return
 * listeners, and the library calls them to build the prompt, downloading and download-failed
 * dialogs. Each dialog is a VersionUpgradeDialog given the same isForceUpdate value; when that
 * value is 2, its cancel icon is hidden.
 */
package teacher.main.uitils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.ContentLoadingProgressBar

import com.allenliu.versionchecklib.v2.builder.UIData
import com.allenliu.versionchecklib.v2.callback.CustomDownloadFailedListener
import com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener

import lib.common.utils.ToastUtils
import lib.teacher.beans.VersionBean

import teacher.main.R
import teacher.main.dialog.VersionUpgradeDialog

/**
 * app 升级
 *
 */
object AppUpgradeUtils {

    //强制更新
    fun forceUpdate(activity: Activity) {
        ToastUtils.showToast(
            activity, "force update handle"

        )
        // The given activity is finished right after the toast is shown.
        activity.finish()
    }

    //升级资源
    fun crateUIData(data: VersionBean): UIData {
        // Only the content and the download URL come from the bean; every other UIData field keeps
        // whatever create() set.
        val uiData = UIData.create()
        uiData.content = data.updateContent
        uiData.downloadUrl = data.apkDownloadURL
        return uiData
    }

    //自定义升级弹框
    fun createCustomDialogTwo(isForceUpdate: Int): CustomVersionDialogListener {
        // The lambda's last expression, baseDialog, is the dialog the library shows, and
        // versionBundle.content becomes its message text.
        return CustomVersionDialogListener { context, versionBundle ->
            val baseDialog = VersionUpgradeDialog(
                context,
                R.style.BaseDialog,
                R.layout.custom_dialog_update_layout
            )

            val textView = baseDialog.findViewById<TextView>(R.id.tv_msg_content)
            val cancelV = baseDialog.findViewById<ImageView>(R.id.versionchecklib_version_dialog_cancel)
            baseDialog.setIsForceUpdate(isForceUpdate)
            // Example: with isForceUpdate 2 the cancel icon is hidden; 0, 1 or any other value
            // leaves it visible.
            if (isForceUpdate == 2) {
                cancelV.visibility = View.GONE
            } else {
                cancelV.visibility = View.VISIBLE
            }
            textView.text = versionBundle.content
            baseDialog
        }
    }

    //自定义升级过程中弹框
    fun createCustomDownloadingDialog(activity: Activity, isForceUpdate: Int): CustomDownloadingDialogListener {
        return object : CustomDownloadingDialogListener {

            /**
             * Called with the current progress. For example, 40 sets the bar to 40 and is passed
             * as the argument of versionchecklib_progress, resolved through the activity captured
             * by the outer method.
             */
            override fun updateUI(dialog: Dialog, progress: Int, versionBundle: UIData?) {
                val progressTxt: TextView = dialog.findViewById<TextView>(R.id.tv_progress)
                val progressBar: ContentLoadingProgressBar = dialog.findViewById<ContentLoadingProgressBar>(R.id.pb)
                progressBar.progress = progress
                progressTxt.text = activity.getString(R.string.versionchecklib_progress, progress)
            }

            /**
             * updateUI later looks up tv_progress and pb in the dialog returned here, so
             * custom_download_layout must contain both views or those non-null lookups fail.
             */
            override fun getCustomDownloadingDialog(
                context: Context,
                progress: Int,
                versionBundle: UIData?
            ): Dialog {
                val baseDialog = VersionUpgradeDialog(
                    context,
                    R.style.BaseDialog,
                    R.layout.custom_download_layout
                )
                val cancelV: ImageView =
                    baseDialog.findViewById(R.id.versionchecklib_loading_dialog_cancel)
                baseDialog.setIsForceUpdate(isForceUpdate)
                if (isForceUpdate == 2) {
                    cancelV.visibility = View.GONE
                } else {
                    cancelV.visibility = View.VISIBLE
                }
                return baseDialog
            }
        }
    }

    //下载失败后弹框
    fun createCustomDownloadFailedDialog(isForceUpdate: Int): CustomDownloadFailedListener {
        // Applies the same cancel-icon rule as the other two dialogs, here to the download-failed
        // layout.
        return CustomDownloadFailedListener { context, versionBundle ->
            val baseDialog = VersionUpgradeDialog(
                context,
                R.style.BaseDialog,
                R.layout.custom_download_failed_dialog
            )
            val cancelV: ImageView = baseDialog.findViewById(R.id.versionchecklib_failed_dialog_cancel)
            baseDialog.setIsForceUpdate(isForceUpdate)

            if (isForceUpdate == 2) {
                cancelV.visibility = View.GONE
            } else {
                cancelV.visibility = View.VISIBLE
            }
            baseDialog
        }
    }

}
