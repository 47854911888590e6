/*
 * Robolectric tests of the two OSS upload paths, run against the local server that AppRule starts.
 * ossPath asks that server for a bucket and object key for an upload type, the same way the app
 * does. file writes the given text to a temp file. objects lists the stored objects whose key
 * starts with "comment/". The first test uploads and downloads a picture through MyOSSUtils. The
 * second uses OssUtils to check that a repeated name overwrites and that unknown keys and buckets
 * are refused.
 */
package lib.common.net.oss

import java.io.File
import lib.common.utils.MyOSSUtils
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.Store
import testsupport.AppRule

@RunWith(RobolectricTestRunner::class)
class OssUploadTest {
    @get:Rule
    val app = AppRule()

    private val context get() = RuntimeEnvironment.getApplication()

    /** The upload place the server hands out for a type, as the app asks for it. */
    private fun ossPath(type: Int): JSONObject {
        val form = FormBody.Builder().add("appid", "1005").add("sid", Store.SEED_SID)
            .add("type", type.toString()).add("isFormalServer", "2").build()
        val body = OkHttpClient().newCall(Request.Builder().url(app.server.url() + "/account/utils/getAliyunBucket").post(form).build())
            .execute().body!!.string()
        // The "result" object carries bucket and objectKey, which both tests read.
        return JSONObject(body).getJSONObject("result")
    }

    private fun file(text: String) = File.createTempFile("upload", ".jpg").apply { writeText(text) }

    private fun objects() = app.server.store.where("ossObjects") { (it["key"] as String).startsWith("comment/") }

    @Test
    fun pictureIsStoredAndServedBack() {
        val path = ossPath(3)
        val bucket = path.getString("bucket")
        val key = path.getString("objectKey")
        var url: String? = null
        MyOSSUtils.getInstance(bucket, key).upImage(context, object : MyOSSUtils.OssUpCallback {
            override fun successImg(img_url: String?) { url = img_url }
            override fun successVideo(video_url: String?) {}
            override fun inProgress(progress: Long, zong: Long) {}
        }, "quexue1.jpg", file("picture one").path)
        // The upload answers through a callback, so the test polls until url is set.
        AppRule.waitUntil { url != null }
        // The served URL is the server, then the bucket, then the key with the file name appended
        // directly after it.
        assertEquals(app.server.url() + "/$bucket/${key}quexue1.jpg", url)
        assertEquals("picture one", String(OkHttpClient().newCall(Request.Builder().url(url!!).build()).execute().body!!.bytes()))

        var text: String? = null
        // Downloads the object at key plus file name and hands its content back as a string.
        MyOSSUtils.getInstance(bucket, key + "quexue1.jpg").downloadFile(context, object : MyOSSUtils.OssDownCallback {
            override fun successFile(result: String?) { text = result }
            override fun FailedFile(msg: String?) { text = "failed: $msg" }
        })
        AppRule.waitUntil { text != null }
        assertEquals("picture one", text)
    }

    @Test
    fun sameNameReplacesAndUnknownKeysAreRefused() {
        val path = ossPath(8)
        // The same two arguments give the same name both times, which is why the second upload
        // must replace the first.
        val name = OssNameUtils.getUploadAudioFileName("S1", "7")
        val results = mutableListOf<String?>()
        val callback = object : Callback {
            override fun onProgress(currentSize: Long, totalSize: Long) {}
            override fun onSuccess(result: String?) { synchronized(results) { results.add(result) } }
            override fun onFailure(message: String?) { synchronized(results) { results.add("failed: $message") } }
        }
        val oss = OssUtils.getInstance(context)
        // waitUntilFinished is called on each upload before the next starts, so results arrive in
        // call order, and the index checks below rely on that.
        oss.uploadFile(path.getString("bucket"), path.getString("objectKey"), callback, name, file("first").path).waitUntilFinished()
        oss.uploadFile(path.getString("bucket"), path.getString("objectKey"), callback, name, file("second").path).waitUntilFinished()
        // a repeat upload of the same homework's voice keeps one object, the latest
        assertEquals(1, objects().size)
        // The single stored object holds the second file's bytes.
        assertArrayEquals("second".toByteArray(), objects()[0]["data"] as ByteArray)
        // a key the server did not hand out, and a bucket nobody got, are refused
        oss.uploadFile(path.getString("bucket"), "comment/audio/other/", callback, name, file("x").path).waitUntilFinished()
        // A null object key together with a bucket the server never handed out.
        oss.uploadFile("demo-data", null, callback, name, file("x").path).waitUntilFinished()
        // Four callbacks are expected: the two successes, then the two refusals at indexes 2 and
        // 3.
        AppRule.waitUntil { results.size == 4 }
        assertTrue(results.toString(), results[2]!!.endsWith("You have no right to access this object."))
        assertTrue(results.toString(), results[3]!!.endsWith("The specified bucket does not exist."))
        // Neither refused upload added an object.
        assertEquals(1, objects().size)

        var failure: String? = null
        oss.downloadFile(path.getString("bucket"), path.getString("objectKey") + "none.mp3", object : Callback {
            override fun onProgress(currentSize: Long, totalSize: Long) {}
            override fun onSuccess(result: String?) { failure = "found" }
            override fun onFailure(message: String?) { failure = message }
        }).waitUntilFinished()
        // A missing object reaches onFailure with the fixed message "下载失败", not the server's error
        // text.
        assertEquals("下载失败", failure)
    }
}
