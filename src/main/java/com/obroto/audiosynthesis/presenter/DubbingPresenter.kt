/*
 * Sends dubbing requests for DubbingFragment and writes the results back into it. auditionVoice
 * and composeVoice post the same body to different endpoints, recommendAnchor fetches a suggested
 * speaker, and getSpeakerEmoList loads one speaker's emotions into a bottom-sheet picker. Every
 * callback calls super first, then returns early when checkAttach() is true, and touches the view
 * only when the response data is non-null. The two voice calls hide the fragment's loading state
 * on failure and on response. On success they copy their arguments into the fragment's
 * last-audition or last-compose fields, so the fragment keeps the inputs that produced its current
 * result.
 */
package com.obroto.audiosynthesis.presenter

import app.mvp.BasePresenter
import app.net.BaseCallback
import app.net.getWithParams
import app.net.get
import app.net.postJson
import com.blankj.utilcode.util.BusUtils
import com.obroto.audiosynthesis.activity.DubbingFragment
import com.obroto.audiosynthesis.http.request.VoiceContentReq
import com.obroto.audiosynthesis.http.response.EmoSpeakerResp
import com.obroto.audiosynthesis.http.response.RecommenAnchorResp
import com.obroto.audiosynthesis.http.response.StringResp

class DubbingPresenter : BasePresenter<DubbingFragment>() {

    /**
     * Requests a spoken preview of the text with the given settings. On success the returned URL
     * is stored and played. rate must have at least one character, because its last one is dropped
     * before sending, and an empty rate makes subSequence throw. For example, a rate of "1.5x" is
     * sent as "1.5", while lastAuditionSpeed keeps "1.5x".
     */
    fun auditionVoice(
        tempContent: String,
        plateSource: String,
        speaker: String,
        rate: String,
        volume: String,
        style: String?,
        voices: List<VoiceContentReq>,
    ) {
        postJson(
            "app-api/voice/audition",
            mapOf(
                "copyWriting" to tempContent,
                "plateSource" to plateSource,
                "speaker" to speaker,
                // The rate is sent without its last character
                "rate" to rate.subSequence(0, rate.length - 1),
                "style" to style,
                "voices" to voices,
            ),
            object : BaseCallback<StringResp>() {
                override fun onFailure(errorCode: String, errorMsg: String) {
                    super.onFailure(errorCode, errorMsg)
                    baseView?.hideLoading()
                }

                override fun onResponse(any: StringResp) {
                    super.onResponse(any)
                    // A detached view gets nothing; loading is hidden whether or not data is present.
                    if (checkAttach()) return
                    baseView?.hideLoading()
                    if (any.data != null) {
                        baseView?.apply {
                            auditionUrl = any.data!!
                            lastAuditionContent = tempContent
                            lastAuditionPlateSource = plateSource
                            lastAuditionAnchorName = speaker
                            lastAuditionSpeed = rate
                            lastAuditionIntensity = volume
                            lastAuditionEmoName = style
                            playAudition(auditionUrl)
                        }
                    }
                }

            })

    }

    /**
     * Sends the same request body as auditionVoice to the compose endpoint, and the result is a
     * work id rather than a playable URL. On success the id becomes worksId, the inputs are saved
     * as the last-compose values, a toast is shown, the GET_WORK_COUNT bus event is posted, and
     * openWorksDetail receives the id.
     */
    fun composeVoice(
        tempContent: String,
        plateSource: String,
        speaker: String,
        rate: String,
        volume: String,
        style: String?,
        voices: List<VoiceContentReq>,
    ) {
        postJson(
            "app-api/voice/compose",
            mapOf(
                "copyWriting" to tempContent,
                "plateSource" to plateSource,
                "speaker" to speaker,
                "rate" to rate.subSequence(0, rate.length - 1),
                "style" to style,
                "voices" to voices
            ),
            object : BaseCallback<StringResp>() {
                override fun onFailure(errorCode: String, errorMsg: String) {
                    super.onFailure(errorCode, errorMsg)
                    baseView?.hideLoading()
                }

                override fun onResponse(any: StringResp) {
                    super.onResponse(any)
                    // Unlike auditionVoice, loading is hidden before the attach check, so it is
                    // hidden even when the callback then returns early.
                    baseView?.hideLoading()
                    if (checkAttach()) return
                    if (any.data != null) {
                        baseView?.apply {
                            val listId = any.data!!
                            worksId = listId
                            lastComposeContent = tempContent
                            lastComposePlateSource = plateSource
                            lastComposeAnchorName = speaker
                            lastComposeSpeed = rate
                            lastComposeIntensity = volume
                            lastComposeEmoName = style
                            showToast("保存成功")
                            BusUtils.post("GET_WORK_COUNT")
                            openWorksDetail(listId)
                        }
                    }
                }

            }
        )
    }

    /**
     * Fetches one recommended speaker and passes it to updateSpeaker together with its own emo
     * value, with null as the third argument. There is no onFailure override here, so failures get
     * only BaseCallback's handling.
     */
    fun recommendAnchor() {
        get("app-api/voice/speaker/recommend",
            object : BaseCallback<RecommenAnchorResp>() {
                override fun onResponse(any: RecommenAnchorResp) {
                    super.onResponse(any)
                    if (checkAttach()) return
                    if (any.data != null) {
                        baseView?.apply {
                            updateSpeaker(any.data!!, any.data!!.emo, null)
                        }
                    }
                }
            })
    }

    /**
     * Loads the emotions available for speakerId. Any item whose id matches the fragment's current
     * emoSpeaker gets isSelectStatus set to 0. The list is stored in emoSpeakerList before the
     * adapter receives it and the dialog is shown. An empty list shows a toast instead of the
     * dialog.
     */
    fun getSpeakerEmoList(speakerId: String) {
        getWithParams("app-api/voice/emo/list-by-speaker",
            mapOf("speakerId" to speakerId),
            object : BaseCallback<EmoSpeakerResp>() {
                override fun onResponse(any: EmoSpeakerResp) {
                    super.onResponse(any)
                    if (checkAttach()) return
                    if (any.data != null) {
                        baseView?.apply {
                            val list = any.data!!
                            if (list.size > 0) {
                                list.forEach {
                                    // With no selected emotion, emoSpeaker?.id is null, so only
                                    // items whose id is null get marked.
                                    if (it.id == emoSpeaker?.id) {
                                        it.isSelectStatus = 0
                                    }
                                }
                                emoSpeakerList = list
                                emjoyAdapter.setList(list)
                                emjoybottomSheetDialog.show()
                            } else {
                                showToast("该主播暂无情绪")
                            }
                        }
                    }
                }
            }
        )
    }
}
