/*
 * A screen with no layout that asks for permissions and reports back. Callers start it through
 * startActivityForResult with the permissions as varargs. onCreate requests them, and
 * onRequestPermissionsResult sets the result code and finishes.
 */
package teacher.user.activities

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

/**
 * 权限申请: 申请传入的权限, 全部授予时返回PERMISSIONS_GRANTED, 否则返回PERMISSIONS_DENIED
 */
class PermissionsActivity : AppCompatActivity() {

    companion object {
        const val PERMISSIONS_GRANTED = 0
        const val PERMISSIONS_DENIED = 1
        private const val EXTRA_PERMISSIONS = "permissions"
        private const val PERMISSION_REQUEST_CODE = 0

        @JvmStatic
        fun startActivityForResult(activity: Activity, requestCode: Int, vararg permissions: String) {
            val intent = Intent(activity, PermissionsActivity::class.java)
            intent.putExtra(EXTRA_PERMISSIONS, arrayOf(*permissions))
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped when the activity is recreated with saved state, so the system dialog is not
        // requested a second time.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, intent.getStringArrayExtra(EXTRA_PERMISSIONS)!!, PERMISSION_REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array counts as denied. The platform gives one when the request is
        // interrupted.
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        setResult(if (granted) PERMISSIONS_GRANTED else PERMISSIONS_DENIED)
        finish()
    }
}
