/*
 * Runs Robolectric tests of the text-extraction screen on a freshly cleared and booted device. One
 * test covers its two tabs and the get-text button, which opens the results screen. The others
 * cover the local-file picker, which is gated by storage permission. The helpers follow the real
 * path. localTab opens the screen on tab 1. selectFile taps the file row. answerPermissionRequest
 * starts the utilcode permission activity that the tap launched, then feeds it a grant or denial.
 * pick returns a file URI to the picker request and reads the resulting toast. Started activities
 * are read from Robolectric's queues, so each assertion consumes the intent it checks.
 */
package com.obroto.audiosynthesis

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.obroto.audiosynthesis.activity.ExtractTextActivity
import com.obroto.audiosynthesis.activity.TextResultsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboCursor
import org.robolectric.shadows.ShadowToast
import start.StartApp
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ExtractTextJobTest {

    /**
     * Both storage permissions are granted or denied together in every step.
     */
    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        clearStoredData()
        StartApp.bootDevice()
    }

    /** The screen as its intent starts it, on its 本地视频 tab. */
    private fun localTab(): ExtractTextActivity {
        val a = open<ExtractTextActivity>()
        a.findViewById<TabLayout>(R.id.tablayout).getTabAt(1)!!.select()
        // Runs whatever the tab selection posted to the main looper, so localLinkFragment has its
        // view before selectFile reads it.
        shadowOf(Looper.getMainLooper()).idle()
        return a
    }

    private fun selectFile(a: ExtractTextActivity) = a.localLinkFragment.requireView().findViewById<View>(R.id.ll_select_file).performClick()

    /** The permission screen PermissionUtils started, answered by the user. */
    private fun answerPermissionRequest(grant: Boolean) {
        val ask = shadowOf(app).nextStartedActivity
        // Proves the tap went through PermissionUtils instead of straight to the picker.
        assertTrue(ask.component!!.className.startsWith("com.blankj.utilcode.util.UtilsTransActivity"))
        val screen = StartApp.start(ask)
        // Grants before the callback, so any permission check made inside
        // onRequestPermissionsResult already sees the new state.
        if (grant) shadowOf(app).grantPermissions(*storage)
        val request = shadowOf(screen).lastRequestedPermission
        // The result array matches the requested permissions in length, with every entry granted
        // or every entry denied.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })
    }

    private fun pick(a: ExtractTextActivity, picker: Intent, name: String): String? {
        // receiveResult routes the result to whatever request the activity started with this
        // picker intent. No file is written, so the URI carries only a name.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(a.cacheDir, name))))
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun extractTextOpensResultsAndPicksAFileAfterAskingForStorage() {
        val a = localTab()
        val tabs = a.findViewById<TabLayout>(R.id.tablayout)
        assertEquals(listOf("短视频链接", "本地视频"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        a.shortVideoLinkFragment.requireView().findViewById<View>(R.id.tv_get_text).performClick()
        val results = StartApp.start(shadowOf(a).nextStartedActivity)
        assertTrue(results is TextResultsActivity)
        assertEquals("文字结果", results.findViewById<TextView>(R.id.tv_title).text.toString())

        // Denied first, so the tap has to go through the permission screen.
        shadowOf(app).denyPermissions(*storage)
        selectFile(a)
        answerPermissionRequest(grant = true)
        val picker = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, picker.action)
        val get = (picker.getParcelableExtra(Intent.EXTRA_INTENT) as Intent?)!!
        assertEquals(Intent.ACTION_GET_CONTENT, get.action)
        // The chooser wraps a GET_CONTENT for any type, narrowed by extra MIME types to audio and
        // video.
        assertEquals(listOf("*/*", "audio/*", "video/*"), listOf(get.type) + get.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!)
        // The accepted file's name is appended to the upload prompt, so 录音.mp3 yields 去上传录音.mp3.
        assertEquals("去上传录音.mp3", pick(a, picker, "录音.mp3"))
    }

    @Test
    fun storageGrantedOpensThePickerDeniedSaysSoAndOtherFilesAreRefused() {
        val a = localTab()
        shadowOf(app).denyPermissions(*storage)
        selectFile(a)
        answerPermissionRequest(grant = false)
        assertEquals(app.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast())
        // Drains every queued start until null and checks that none was a chooser. This also
        // leaves the queue empty for the next step.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none { it.action == Intent.ACTION_CHOOSER })

        shadowOf(app).grantPermissions(*storage)
        selectFile(a)
        // With permission already held, the tap opens the chooser directly and no permission
        // screen comes first.
        val picker = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, picker.action)
        // The .txt extension is refused with the format toast.
        assertEquals("请选择MP3、MP4或者WAV格式的文件", pick(a, picker, "笔记.txt"))
        // a content file the provider has no row for selects nothing
        selectFile(a)
        val none = Uri.parse("content://com.android.providers.downloads.documents/document/7")
        // An empty cursor for this content URI means the lookup finds no row.
        shadowOf(app.contentResolver).setCursor(none, RoboCursor())
        val toasts = ShadowToast.shownToastCount()
        shadowOf(a).receiveResult(shadowOf(app).nextStartedActivity, Activity.RESULT_OK, Intent().setData(none))
        // An unchanged toast count shows the result was dropped silently.
        assertEquals(toasts, ShadowToast.shownToastCount())
    }
}
