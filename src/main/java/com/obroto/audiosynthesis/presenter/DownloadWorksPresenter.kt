/*
 * Drives the download-works screen through three server calls on one work. getWorkDetail stores
 * the WorkDetail on the activity and fills the title, copywriting, speaker name and rounded
 * avatar. videoCompose posts a compose request for the work and downloads the returned URL into
 * the cache directory as an mp4. getComposeHigh sends an output value and either copies the
 * returned string to the clipboard or downloads it as a wav and plays it. Every callback gets
 * baseView in its constructor and skips its work when checkAttach() is true or data is null.
 */
package com.obroto.audiosynthesis.presenter

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.main.connection.MusicServiceConnection
import app.common.ext.dp2px
import app.mvp.BasePresenter
import app.net.BaseCallback
import app.net.api
import app.net.getWithParams
import app.net.putWithParams
import app.net.RequestExecutor
import app.polyphonic.DownloadWorksCallback
import app.util.ClipboardHelper
import app.util.DownloadUtils
import app.util.download.DownloadListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.activity.DownloadWorksActivity
import com.obroto.audiosynthesis.http.response.StringBeanResp
import com.obroto.audiosynthesis.http.response.WorkDetailResp
import com.obroto.audiosynthesis.widget.FolderTextView

class DownloadWorksPresenter : BasePresenter<DownloadWorksActivity>() {

    fun videoCompose(id: Int) {
        // The callback is built first because the request goes through RequestExecutor directly,
        // not a get/put helper.
        val callback = object : BaseCallback<StringBeanResp>(baseView) {
            override fun onResponse(any: StringBeanResp) {
                super.onResponse(any)
                if (checkAttach() || any.data == null) {
                    return
                }
                baseView?.apply {
                    val url = any.data!!
                    // The timestamp keeps each download under a new file name in the cache
                    // directory.
                    DownloadUtils.download(url, "$cacheDir/${System.currentTimeMillis()}.mp4", DownloadWorksCallback(this))
                } ?: return
            }
        }
        // POST with the work id in the path and no parameters.
        RequestExecutor.instance.execute(api.post("app-api/voice/video/compose/$id"), callback)
    }

    fun getWorkDetail(id: String) {
        getWithParams("app-api/member/work/get", mapOf("id" to id), object : BaseCallback<WorkDetailResp>(baseView) {
            override fun onResponse(any: WorkDetailResp) {
                super.onResponse(any)
                if (checkAttach() || any.data == null) {
                    return
                }
                baseView?.apply {
                    // The activity field keeps the detail for later use, and the local val below
                    // shadows it for the view updates.
                    workDetail = any.data!!
                    val workDetail = any.data!!
                    findViewById<AppCompatTextView>(R.id.tv_works_name).text = workDetail.title
                    findViewById<FolderTextView>(R.id.tv_works_desc).text = workDetail.copyWriting
                    findViewById<AppCompatTextView>(R.id.tv_author).text = workDetail.speakerName
                    val url = workDetail.speakerLogo
                    // 11 dp is converted to pixels and truncated; at a density of 2 this gives a
                    // radius of 22 px.
                    11.0f.dp2px.toInt().let { radius ->
                        findViewById<AppCompatImageView>(R.id.iv_header).let {
                            // An empty or null logo URL, or a missing image view, skips loading
                            // and leaves whatever image was there.
                            if (!url.isNullOrEmpty() && it != null) {
                                // CenterCrop runs before RoundedCorners, so the corners are cut on
                                // the cropped image; the current-time signature gives every load a
                                // new cache key, so Glide fetches the avatar again each time.
                                Glide.with(this).load(url).apply(RequestOptions().transform(MultiTransformation(CenterCrop(), RoundedCorners(radius)))).signature(ObjectKey(
                                    System.currentTimeMillis())).into(it)
                            }
                        }
                    }
                } ?: return
            }
        })
    }

    /**
     * isCopy defaults to false, so callers that omit it get download-and-play.
     */
    fun getComposeHigh(id: Int, output:String, isCopy: Boolean = false) {
        putWithParams("app-api/voice/compose-high/$id", mapOf("output" to output), object : BaseCallback<StringBeanResp>(baseView) {
            override fun onResponse(any: StringBeanResp) {
                super.onResponse(any)
                if (checkAttach() || any.data == null) {
                    return
                }
                baseView?.apply {
                    val result = any.data!!
                    // The same server result is either copied as text or downloaded and played,
                    // chosen by the caller; default is download and play.
                    if (isCopy) {
                        ClipboardHelper.copyToClipboard(this, result)
                    } else {
                        // Class delegation sends every DownloadListener call to
                        // DownloadWorksCallback except onSuccess, which is overridden below.
                        DownloadUtils.download(result, "$cacheDir/${System.currentTimeMillis()}.wav", object : DownloadListener by DownloadWorksCallback(this) {
                            // The downloaded file's path goes straight to the music service, which
                            // plays it.
                            override fun onSuccess(path: String) = MusicServiceConnection.getMusicControl().play(path)
                        })
                    }
                } ?: return
            }
        })
    }
}
