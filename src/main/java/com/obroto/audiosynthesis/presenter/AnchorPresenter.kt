/*
 * Loads the voice tag categories and the speakers of a tag into the fragment's two lists, and
 * loads a speaker's emotion voices into a bottom sheet. getAnchorListFirst fills leftAdapter,
 * marks the first tag as selected and then starts getAnchorListSecond for that tag, so the right
 * list follows the left one. All three handlers return early when checkAttach() is true or data is
 * null, and they write only to fields of the attached view.
 */
package com.obroto.audiosynthesis.presenter

import app.mvp.BasePresenter
import app.net.BaseCallback
import app.net.getWithParams
import app.net.get
import com.obroto.audiosynthesis.activity.AnchorFragment
import com.obroto.audiosynthesis.http.response.AnchorResp
import com.obroto.audiosynthesis.http.response.CategoryListResp
import com.obroto.audiosynthesis.http.response.EmoSpeakerResp

class  AnchorPresenter : BasePresenter<AnchorFragment>() {

    fun getAnchorListFirst() {
        get("app-api/voice/tag/list", object : BaseCallback<CategoryListResp>() {
            override fun onResponse(any: CategoryListResp) {
                super.onResponse(any)
                // Stops if the view is gone or the body has no tags, so neither the !! nor list[0]
                // below can throw.
                if (checkAttach() || any.data.isNullOrEmpty()) {
                    return
                }
                baseView?.apply {
                    val list = any.data!!
                    list[0].isSelect = true //设置第一个为选中
                    leftAdapter.setList(list)
                    // The first tag's numeric id is sent as text, with an empty chName so the name
                    // filter is blank.
                    presenter?.getAnchorListSecond(list[0].id.toString(), "")
                } ?: return

            }
        })
    }

    /**
     * Both arguments go out as query parameters; only a null body is dropped, so an empty list
     * still reaches rightAdapter.setList.
     */
    fun getAnchorListSecond(tagId:String, chName:String) {
        getWithParams("app-api/voice/speaker/list-all-simple", mapOf("tagId" to tagId, "chName" to chName), object : BaseCallback<AnchorResp>() {
            override fun onResponse(any: AnchorResp) {
                super.onResponse(any)
                if (checkAttach() || any.data == null) {
                    return
                }
                baseView?.apply {
                    rightAdapter.setList(any.data!!)
                } ?: return
            }
        })
    }


    // 情绪音色列表
    fun getSpeakerEmoList(speakerId: String) {
        getWithParams("app-api/voice/emo/list-by-speaker", mapOf("speakerId" to speakerId), object : BaseCallback<EmoSpeakerResp>() {
            override fun onResponse(any: EmoSpeakerResp) {
                super.onResponse(any)
                if (checkAttach() || any.data == null) {
                    return
                }
                baseView?.apply {
                    // An empty list leaves the previous selection, emoSpeakers and the adapter
                    // untouched, and the sheet stays closed.
                    if (any.data!!.size > 0) {
                        // The first entry is preset with isSelectStatus 0 and becomes the current
                        // selection, so the sheet opens with one choice already made.
                        any.data!![0].isSelectStatus = 0
                        selectedEmoSpeaker = any.data!![0]
                        // emoSpeakers and the adapter hold the same list object.
                        emoSpeakers = any.data!!
                        emjoyAdapter.setList(any.data!!)
                        bottomSheetDialog.show()
                    }
                } ?: return
            }
        })
    }
}
