/*
 * Runs the picture-picking flow end to end under Robolectric, starting from a bare host Activity.
 * Album acts as the MediaStore provider: its query supplies the album rows, and its call records
 * each file path it is handed. Each test pulls the next started intent from the previous
 * activity's shadow and builds the next activity from that intent, so the steps must run in that
 * order. Results come back through PicturePick.IPictureCallBack, which the tests capture into
 * local variables before asserting.
 */
package lib.common.picture

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.io.FileOutputStream
import lib.common.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import testsupport.AppRule

@RunWith(RobolectricTestRunner::class)
class PicturePickTest {
    @get:Rule
    val app = AppRule()

    /** The album: MediaStore rows for the given pictures; files handed to the camera are scanned in. */
    class Album(private val paths: List<String>) : ContentProvider() {
        // Holds each path passed to call(), in order. Its size also numbers the returned Uri, so
        // the first scan gets .../images/media/1 and the second gets .../media/2.
        val scanned = mutableListOf<String>()
        // Attaches the provider under MediaStore's authority and registers it with
        // ShadowContentResolver, so resolver calls on that authority in the test reach this
        // instance. It returns this through apply, so a caller can chain the call and keep the
        // reference.
        fun register() = apply {
            attachInfo(RuntimeEnvironment.getApplication(), ProviderInfo().apply { authority = MediaStore.AUTHORITY })
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, this)
        }
        override fun onCreate() = true
        // Ignores method and extras. It stores the arg with !!, so a null arg throws, and it
        // answers with a media Uri under EXTRA_STREAM.
        override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
            scanned.add(arg!!)
            return Bundle().apply { putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/${scanned.size}")) }
        }
        // Ignores uri, selection and sort and returns a one-column DATA cursor with one row per
        // path, in list order. An empty list gives an empty cursor.
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { paths.forEach { addRow(arrayOf(it)) } }
        // The other provider operations do nothing: they return no type, insert nothing and report
        // zero changed rows.
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    companion object {
        /** A PNG file of the given size: a photo to pick. */
        fun picture(width: Int = 600, height: Int = 400): String {
            // Writes a blank ARGB_8888 bitmap of the requested size as a PNG into a new temp file,
            // then returns that file's path. The default size is 600x400.
            val file = File.createTempFile("photo", ".png")
            FileOutputStream(file).use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            return file.path
        }
    }

    @Test
    fun albumPictureIsCroppedToTheSizeThatFitsTheScreen() {
        // One 600x400 picture in the album, registered before the picker opens, so the grid has
        // exactly one item.
        Album(listOf(picture())).register()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        var picked: List<String>? = null
        PicturePick.openSelect(host, isCrop = true, cropWidth = 2000, cropHeight = 1000, callback = object : PicturePick.IPictureCallBack {
            override fun onSuccess(result: ArrayList<String>) { picked = result }
        })
        val selectIntent = shadowOf(host).nextStartedActivity
        // 2000x1000 shrinks to the 320 px wide screen, keeping its shape
        val config = selectIntent.getSerializableExtra(PicturePick.CONFIG) as PictureConfig
        // The arithmetic: 320 / 2000 = 0.16, and 1000 × 0.16 = 160.
        assertEquals(320 to 160, config.cropWidth to config.cropHeight)

        val select = Robolectric.buildActivity(PictureSelectActivity::class.java, selectIntent).setup().get()
        val grid = select.findViewById<RecyclerView>(R.id.rvPictureList)
        // The album loads off the test thread, so the test polls until the single row from
        // Album.query reaches the adapter.
        AppRule.waitUntil { grid.adapter!!.itemCount == 1 }
        AppRule.tapItem(grid, 0)
        // Confirming with isCrop set starts the crop screen for a result, and that request is
        // taken from select's shadow.
        select.findViewById<Button>(R.id.tvOver).performClick()
        val toCrop = shadowOf(select).nextStartedActivityForResult

        // visible() attaches the window, so the crop views are measured and laid out before the
        // confirm tap.
        val crop = Robolectric.buildActivity(PictureCropActivity::class.java, toCrop.intent).setup().visible().get()
        crop.findViewById<View>(R.id.tvTopRight).performClick()
        // Separately built activities do not pass results to each other, so the crop's result
        // intent is delivered to select by hand, under select's original request.
        shadowOf(select).receiveResult(toCrop.intent, Activity.RESULT_OK, shadowOf(crop).resultIntent)

        val cropped = picked!!.single()
        assertTrue(select.isFinishing)
        // inJustDecodeBounds reads only the image header, filling outWidth and outHeight without
        // decoding the pixels.
        val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }.also { BitmapFactory.decodeFile(cropped, it) }
        // The output file itself is 320x160: the configured crop size, not the 600x400 source.
        assertEquals(320 to 160, size.outWidth to size.outHeight)
    }

    @Test
    fun cameraPictureIsReturnedAsTaken() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val results = mutableListOf<String>()
        // Error text goes into the same list as the picked paths, so one assertEquals covers both
        // outcomes.
        val callback = object : PicturePick.IPictureCallBack {
            override fun onSuccess(result: ArrayList<String>) { results.addAll(result) }
            override fun onError(error: String) { results.add(error) }
        }
        // no camera app: told so
        PicturePick.openCamera(host, callback = callback)
        // No activity resolves ACTION_IMAGE_CAPTURE yet, so building the select screen reports the
        // error through onError.
        Robolectric.buildActivity(PictureSelectActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        assertEquals(listOf("没有系统相机"), results)
        // The list is cleared so the second run's result is checked on its own.
        results.clear()
        // the camera app writes the picture into the file it is handed (through the media store)
        val album = Album(emptyList()).register()
        // Makes the package manager resolve ACTION_IMAGE_CAPTURE to an activity, so this time the
        // select screen starts the camera for a result.
        shadowOf(host.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "Camera" } })
        PicturePick.openCamera(host, callback = callback)
        val select = Robolectric.buildActivity(PictureSelectActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val toCamera = shadowOf(select).nextStartedActivityForResult
        // single() asserts that exactly one path was passed to the provider; that path is the file
        // the camera was handed.
        val output = album.scanned.single()
        // Writes a real 600x400 PNG into that file, as a camera app would before returning.
        File(picture()).copyTo(File(output), overwrite = true)
        // The result carries no data intent, only RESULT_OK, so the path must come from the file
        // that was handed out.
        shadowOf(select).receiveResult(toCamera.intent, Activity.RESULT_OK, null)
        assertEquals(listOf(output), results)
    }
}
