/*
 * Shows the download screen for one work. loadWorkDetail reads the "id" extra and asks the
 * presenter for that work's detail, and every click handler later reads that detail from
 * workDetail. Most buttons first check whether the file URL they need is on the detail. If the URL
 * is empty they ask the presenter to compose it; otherwise they copy, play or download it
 * directly. The copy, play and back buttons share the nested ActionClickListener, which picks its
 * branch by an integer action code and reaches back into the activity for its state.
 */
package com.obroto.audiosynthesis.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.main.connection.MusicServiceConnection
import app.util.DownloadUtils
import app.util.download.DownloadListener
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.base.NewBasePresenterActivity
import com.obroto.audiosynthesis.http.response.WorkDetail
import com.obroto.audiosynthesis.presenter.DownloadWorksPresenter
import app.util.ClipboardHelper

class DownloadWorksActivity : NewBasePresenterActivity<DownloadWorksPresenter>() {

    /**
     * Falls back to an empty string when the "id" extra is missing, so getWorkDetail always
     * receives a non-null value.
     */
    var workId = ""

    /**
     * Null until assigned. While it is null, every handler except back does nothing, because each
     * reaches the detail through a safe call or let.
     */
    var workDetail: WorkDetail? = null

    companion object {
        @JvmStatic
        fun start(context: Context, bundle: Bundle) {
            val intent = Intent(context, DownloadWorksActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.activity_download_works

    override fun loadWorkDetail() {
        workId = intent.getStringExtra("id") ?: ""
        presenter?.getWorkDetail(workId)
    }

    override fun bindListeners() {
        // The integer selects the listener's branch: 0 for ll_back, 1 for tv_copy, 2 for
        // tv_copy_wav, 3 for tv_play and 4 for tv_content_copy.
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(ActionClickListener(0, this))
        findViewById<AppCompatTextView>(R.id.tv_copy).setOnClickListener(ActionClickListener(1, this))
        findViewById<AppCompatTextView>(R.id.tv_copy_wav).setOnClickListener(ActionClickListener(2, this))
        findViewById<AppCompatTextView>(R.id.tv_play).setOnClickListener(ActionClickListener(3, this))
        findViewById<AppCompatTextView>(R.id.tv_content_copy).setOnClickListener(ActionClickListener(4, this))
        findViewById<AppCompatTextView>(R.id.tv_download).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A null detail or a null or empty videoFile takes the compose branch; only a
                // non-empty URL is downloaded, to cacheDir under the current millisecond timestamp
                // plus ".mp4", so each tap writes a new file.
                if (TextUtils.isEmpty(workDetail?.videoFile)) {
                    //合成视频
                    workDetail?.let {
                        val id = it.id
                        presenter?.videoCompose(id)
                    }
                } else {
                    //下载视频
                    DownloadUtils.download(workDetail?.videoFile, "${cacheDir}/${System.currentTimeMillis()}.mp4",
                        object : DownloadListener {

                            override fun onSuccess(path: String) {
                                showMessage("下载成功保存至$path")
                            }

                            override fun onFailure(msg: String) {
                                showDownloadFailed()
                            }

                            // Progress updates are ignored, so nothing is shown until success or
                            // failure.
                            override fun onProgress(progress: Int) {

                            }

                        })
                }
            }
        })
    }

    override fun setupViews() {
        findViewById<TextView>(R.id.tv_title).text = "下载作品"
    }

    /**
     * Holds an explicit reference to the activity rather than being an inner class, so it reads
     * workDetail and presenter through that reference.
     */
    class ActionClickListener(private val action: Int, private val activity: DownloadWorksActivity) : View.OnClickListener {

        override fun onClick(v: View?) {
            when (action) {
                0 -> activity.finish()
                //标清复制
                1 -> {
                    if (TextUtils.isEmpty(activity.workDetail?.voiceFile)) {
                        //合成标清音频
                        activity.workDetail?.let {
                            val id = it.id
                            // Differs from the play branch's request only by isCopy = true; both
                            // pass "1".
                            activity.presenter?.getComposeHigh(id, "1", isCopy = true)
                        }
                    } else {
                        activity.workDetail?.voiceFile?.let { ClipboardHelper.copyToClipboard(activity, it) }
                    }
                }
                //无损复制
                2 -> activity.workDetail?.let {
                    val id = it.id
                    // Unlike action 1, this branch never checks for an existing file and always
                    // requests composition with "2".
                    activity.presenter?.getComposeHigh(id, "2", isCopy = true)
                }
                //播放
                3 -> {
                    if (TextUtils.isEmpty(activity.workDetail?.voiceFile)) {
                        //合成标清音频
                        activity.workDetail?.let {
                            val id = it.id
                            activity.presenter?.getComposeHigh(id, "1")
                        }
                    } else {
                        // Plays the existing voiceFile URL through the shared music service
                        // control.
                        MusicServiceConnection.getMusicControl().play(activity.workDetail?.voiceFile)
                    }
                }
                //复制文案
                4 -> {
                    val copy = activity.workDetail?.copyWriting
                    // A null text is skipped, but an empty string is still copied.
                    if (copy != null) {
                        ClipboardHelper.copyToClipboard(activity, copy)
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }

}
