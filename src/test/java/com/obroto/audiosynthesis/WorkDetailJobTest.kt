/*
 * Drives the work detail screen against the backend: a signed-in user with one work, the music
 * service bound as the app binds it, and the detail activity opened with that work's id. The first
 * test checks the shown fields, the two voice links and the text copied to the clipboard, playback
 * from a cached .wav, and a saved .mp4. The second test reopens a work whose voice file already
 * exists and expects that file to be copied and streamed as it is. It then deletes the work and
 * expects the failure toasts.
 */
package com.obroto.audiosynthesis

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import app.main.connection.MusicServiceConnection
import com.obroto.audiosynthesis.activity.DownloadWorksActivity
import com.obroto.audiosynthesis.service.MusicService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.util.DataSource
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WorkDetailJobTest {

    @Before
    fun setUp() = clearStoredData()

    private val app get() = RuntimeEnvironment.getApplication()

    /** A signed-in user with one work, the player bound as MainActivity binds it, and the work's detail screen. */
    private fun detailOfNewWork(): Pair<String, DownloadWorksActivity> {
        val token = signedInUser(works = 1)
        app.bindService(Intent(app, MusicService::class.java), MusicServiceConnection(), Context.BIND_AUTO_CREATE)
        // bindService delivers onServiceConnected through the main looper, so the looper is idled
        // here; player() reaches the service through MusicServiceConnection and needs that
        // connection first.
        shadowOf(Looper.getMainLooper()).idle()
        // With works = 1, the first row of page one is the only work.
        val id = call("GET", "app-api/member/work/page?pageNo=1&pageSize=10", token = token)["data"].asJsonObject["list"].asJsonArray[0].asJsonObject["id"].asString
        return token to detail(id)
    }

    private fun detail(id: String): DownloadWorksActivity {
        val a = open<DownloadWorksActivity> { putExtra("id", id) }
        // The detail arrives asynchronously; every check on the screen runs only after workDetail
        // is set.
        waitUntil { a.workDetail != null }
        return a
    }

    private fun tap(a: DownloadWorksActivity, id: Int) = a.findViewById<TextView>(id).performClick()

    /**
     * Gives an empty string while nothing is on the clipboard, so the endsWith waits keep polling
     * instead of failing.
     */
    private fun clip() = app.getSystemService(ClipboardManager::class.java).primaryClip?.getItemAt(0)?.text?.toString() ?: ""

    private fun player() = MusicServiceConnection.getMusicControl().service.mediaPlayer

    private fun cached(a: DownloadWorksActivity, ext: String) = a.cacheDir.listFiles()!!.filter { it.name.endsWith(ext) }

    private fun saved() = ShadowToast.getTextOfLatestToast()?.startsWith("下载成功保存至") == true

    @Test
    fun detailShowsTheWorkCopiesPlaysAndDownloadsTheVideo() {
        val (_, a) = detailOfNewWork()
        assertEquals("作品第1号", a.findViewById<TextView>(R.id.tv_works_name).text.toString())
        assertEquals("作品第1号", a.findViewById<TextView>(R.id.tv_works_desc).text.toString())
        assertEquals("晓云", a.findViewById<TextView>(R.id.tv_author).text.toString())
        waitUntil { a.findViewById<ImageView>(R.id.iv_header).drawable != null }

        tap(a, R.id.tv_copy)
        waitUntil { clip().endsWith("-standard.wav") }
        tap(a, R.id.tv_copy_wav)
        waitUntil { clip().endsWith("-lossless.wav") }
        tap(a, R.id.tv_content_copy)
        assertEquals("作品第1号", clip())

        tap(a, R.id.tv_play)
        waitUntil { player().isPlaying }
        // single() fails unless exactly one .wav was cached, so playback here comes from a file
        // downloaded into cacheDir.
        assertEquals(DataSource.toDataSource(cached(a, ".wav").single().path), shadowOf(player()).dataSource)

        tap(a, R.id.tv_download)
        waitUntil { saved() }
        val video = cached(a, ".mp4").single()
        assertEquals("下载成功保存至${video.path}", ShadowToast.getTextOfLatestToast())
        assertTrue(video.length() > 0)
    }

    @Test
    fun filesTheWorkHasAreUsedAsTheyAreAndFailuresAreSaid() {
        val (token, first) = detailOfNewWork()
        tap(first, R.id.tv_copy)
        waitUntil { clip().endsWith("-standard.wav") }
        tap(first, R.id.tv_download)
        waitUntil { saved() }
        val a = detail(first.workId)
        val voice = a.workDetail!!.voiceFile
        assertTrue(voice.endsWith("-standard.wav"))

        tap(a, R.id.tv_copy)
        // There is no wait here: with voiceFile already set, the copy is expected at once and must
        // equal that URL.
        assertEquals(voice, clip())
        tap(a, R.id.tv_play)
        waitUntil { player().isPlaying }
        assertEquals(DataSource.toDataSource(voice), shadowOf(player()).dataSource)
        tap(a, R.id.tv_download)
        waitUntil { saved() }
        // Two files are expected because the first screen's download and this one share the same
        // cacheDir.
        assertEquals(2, cached(a, ".mp4").size)

        // The work is deleted while this screen still holds its loaded detail, so the next taps
        // meet a work the backend no longer has.
        call("DELETE", "app-api/member/work/delete/${a.workId}", token = token)
        tap(a, R.id.tv_download)
        waitUntil { ShadowToast.getTextOfLatestToast() == "下载失败" }
        tap(a, R.id.tv_copy_wav)
        waitUntil { ShadowToast.getTextOfLatestToast() == "作品不存在" }
    }
}
