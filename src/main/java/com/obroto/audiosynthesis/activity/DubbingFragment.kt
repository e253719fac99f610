/*
 * Runs the dubbing screen. The user types text, inserts pause markers and pinyin groups, picks an
 * anchor, an emotion and a speed, then auditions or saves a synthesized voice. bindListeners wires
 * the screen's buttons. initViews builds the two bottom sheets and the pause and speed pickers.
 * updateSpeaker pushes the chosen anchor and emotion into both the main card and the emotion
 * sheet. requestVoice is the shared path for audition and save: it checks login, anchor and text,
 * parses the text into segments, then either reuses the result held in the lastAudition or
 * lastCompose fields or hands the request to the presenter.
 */
package com.obroto.audiosynthesis.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.obroto.audiosynthesis.MainActivity
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.adapter.EmjoyAdapter
import com.obroto.audiosynthesis.base.PresenterFragment
import com.obroto.audiosynthesis.http.request.PolyBean
import com.obroto.audiosynthesis.http.request.VoiceContentReq
import com.obroto.audiosynthesis.http.request.VoiceReq
import com.obroto.audiosynthesis.http.response.AnchorBean
import com.obroto.audiosynthesis.http.response.EmoSpeakerBean
import com.obroto.audiosynthesis.presenter.DubbingPresenter
import com.obroto.audiosynthesis.widget.HIndicator
import app.main.dialog.ConfirmDialog
import app.main.dialog.DialogCallback
import app.main.ui.ContentLengthFilter
import app.polyphonic.DubbingBottomSheetCloser
import app.polyphonic.DubbingPickerListener
import app.polyphonic.EmoSpeakerClickListener
import app.polyphonic.SpeedConfirmListener
import app.polyphonic.PauseInsertListener
import app.polyphonic.VoicePickerListener
import app.main.connection.MusicServiceConnection
import app.util.UserPrefs
import app.common.ext.dp2px
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import java.util.regex.Pattern
import unnamed.DownloadMoreClicks

/**
 * Its state sits in public vars that the listener objects given this fragment in initViews can
 * reach. initViews must run before the sheet and picker buttons are used, because they reach the
 * lateinit views and the pickers built there.
 */
class DubbingFragment : PresenterFragment<DubbingPresenter>() {

    /**
     * Sheet holding the more-options layout with close, rename and delete. It is built in
     * initViews and must not be touched before then.
     */
    lateinit var bottomSheetDialog: BottomSheetDialog

    /**
     * Sheet for choosing an emotion; its confirm button reads the adapter's selection and passes
     * it to updateSpeaker.
     */
    lateinit var emjoybottomSheetDialog: BottomSheetDialog

    /**
     * Built in initViews from pauseTimes; the !! at its show call assumes initViews has already
     * run.
     */
    var pausePicker: OptionsPickerView<String>? = null

    var speedPicker: OptionsPickerView<String>? = null

    /**
     * True while an audition plays. It turns the audition button into a pause toggle in
     * requestVoice, and onPause and the completion listener reset it.
     */
    var isPlaying = false


    /**
     * Current voice anchor; requestVoice stops while it is null, and the emotion button checks its
     * hasEmos.
     */
    var anchor: AnchorBean? = null

    /**
     * Emotion applied to requests; null means the plain voice, which is sent as a null emotion
     * name.
     */
    var emoSpeaker: EmoSpeakerBean? = null

    var selectedEmoSpeaker: EmoSpeakerBean? = null

    /**
     * Emotion list stored by updateSpeaker; the sheet's confirm button passes it back unchanged.
     */
    var emoSpeakerList: List<EmoSpeakerBean>? = null

    lateinit var tvAuthor:AppCompatTextView

    lateinit var tvAuthorDes:AppCompatTextView

    lateinit var tvConfirm:AppCompatTextView


    lateinit var ivVip:AppCompatImageView

    lateinit var emjoyAdapter: EmjoyAdapter

    lateinit var ivHeader:AppCompatImageView


    /**
     * Labels for the pause picker. A marker built from them reads like "[0.5秒]", and its closing
     * "秒]" is the delimiter requestVoice splits the text on.
     */
    var pauseTimes: List<String> = listOf("0.5秒", "1.0秒", "1.5秒", "2.0秒")

    /**
     * The chosen label is sent as-is as the speed value, so its exact spelling reaches the request
     * and the reuse check.
     */
    var speedList: List<String> = listOf(
        "0.5X", "0.75X", "1.0X",
        "1.25X", "1.5x", "1.75X", "2.0X"
    )

    /**
     * selectedSpeed and selectedSpeedIndex must agree: index 2 of speedList is "1.0X".
     */
    var selectedSpeed = "1.0X"
    var selectedSpeedIndex = 2

    var polyphonicList = ArrayList<PolyBean>()

    /**
     * Marker text for the chosen pause; initViews sets it to "[0.5秒]" from pauseTimes[0].
     */
    var pauseText = ""

    //试听的内容
    var lastAuditionContent = ""

    /**
     * URL that is replayed when an audition request matches the lastAudition fields, so the same
     * request is not synthesized again.
     */
    var auditionUrl = ""

    /**
     * Together with lastAuditionContent, these describe the request behind auditionUrl;
     * requestVoice compares every one of them before reusing it.
     */
    var lastAuditionPlateSource = ""
    var lastAuditionAnchorName = ""
    var lastAuditionIntensity = ""
    var lastAuditionSpeed = ""
    var lastAuditionEmoName: String? = ""


    /**
     * The lastCompose fields play the same role for saving: when all of them match, worksId is
     * opened and nothing is composed again.
     */
    var lastComposeContent = ""
    var worksId = ""

    var lastComposePlateSource = ""
    var lastComposeAnchorName = ""
    var lastComposeIntensity = ""
    var lastComposeSpeed = ""
    var lastComposeEmoName: String? = ""

    override fun getLayoutId(): Int = R.layout.fragment_home

    /**
     * Asks the presenter for a recommended anchor; if presenter is null, nothing happens.
     */
    override fun loadRecommendations() {
        presenter?.recommendAnchor()
    }

    /**
     * The touch listener returns false, so the editor still gets every event and handles clicks
     * itself; the lint warning is suppressed for that.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun bindListeners() {
        // 输入框触摸处理
        requireView().findViewById<AppCompatEditText>(R.id.edit_content)
            .setOnTouchListener(TouchHandler)

        // 智能导入
        requireView().findViewById<AppCompatTextView>(R.id.tv_intelligent_import)
            .setOnClickListener {
                showToast("即将上线，敬请期待")
            }

        // 语音设置选择
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_voice_setting)
            .setOnClickListener {
                // Opens the speed picker; the !! assumes initViews has built it.
                speedPicker!!.show()
            }

        //多音字设置
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_polyphonic_character)
            .setOnClickListener {

                // The trimmed text, including markers and pinyin groups, goes to the polyphonic
                // screen. Request code 100 is matched in onActivityResult.
                val text =
                    requireView().findViewById<AppCompatEditText>(R.id.edit_content).text.toString()
                        .trim()
                if (TextUtils.isEmpty(text)) {
                    showToast("请输入配音内容")
                } else {
                    val intent = Intent(
                        requireActivity(),
                        SetUpPolyphonicCharactersActivity::class.java
                    )
                    intent.putExtra("content", text)
                    startActivityForResult(
                        intent,
                        100
                    )
                }

            }

        //情绪
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_emjoy_parent)
            .setOnClickListener {


                // Emotion choice is offered only when the current anchor has emotions, whether or
                // not one is set.
                if (anchor?.hasEmos != true) {
                    showToast("该主播暂无情绪")
                } else {
                    // anchor is non-null here, since hasEmos was true; the presenter loads that
                    // anchor's emotions by its id.
                    presenter?.getSpeakerEmoList(anchor?.id.toString())
                }
            }

        //清空文字
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_clear_text)
            .setOnClickListener {
                //弹出提示框
                val confirmDialog = ConfirmDialog(requireActivity())
                // Confirming only empties the editor. The afterTextChanged watcher then shows the
                // edit hint and sets the counter to "0/5000字".
                confirmDialog.setContent("您确定要清空文字吗？")
                confirmDialog.setConfirmCallback(object : DialogCallback {
                    override fun onAction(dialog: ConfirmDialog) {
                        requireView().findViewById<AppCompatEditText>(R.id.edit_content).setText("")
                        dialog.dismiss()
                    }
                })
                confirmDialog.setCancelCallback(object : DialogCallback {
                    override fun onAction(dialog: ConfirmDialog) {
                        dialog.dismiss()
                    }
                })
                confirmDialog.show()
            }

        //停顿插入添加
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_insert_pause)
            .setOnClickListener {
                //显示插入停顿
                pausePicker!!.show()
            }


        //更多作品
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_more_audio)
            .setOnClickListener {
                // The host must be MainActivity or the cast throws. Setting selectedItemId on its
                // bottom bar switches to the second tab as if that item had been tapped.
                val view =
                    (context as MainActivity).findViewById<BottomNavigationView>(
                            R.id.bottom_navigation_bar1
                        );
                view.selectedItemId = R.id.item_tab2
            }

        //试听
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_trial_listening)
            .setOnClickListener {

                // Type 1 means audition in requestVoice.
                requestVoice(1)

            }

        //编辑框中的内容监听
        val editContent = requireView().findViewById<AppCompatEditText>(R.id.edit_content)
        editContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Runs after every change, including setText from onActivityResult and the clear
            // dialog; the hint image shows only while the text is empty.
            override fun afterTextChanged(p0: Editable?) {
                if (p0.isNullOrEmpty()) {
                    requireView().findViewById<AppCompatImageView>(R.id.iv_edit).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<AppCompatImageView>(R.id.iv_edit).visibility =
                        View.GONE
                }

                LogUtils.d("输入的内容是---${p0}")
                // Counts raw characters, so markers and pinyin groups count too. For example,
                // "好(hao3)" shows 7/5000字.
                requireView().findViewById<AppCompatTextView>(R.id.tv_content_length).text =
                    "${p0?.length}/5000字"
            }
        })

        //保存
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_save_audio)
            .setOnClickListener {
                // requestVoice treats any type other than 1 as compose; 2 is used here.
                requestVoice(2)
            }
    }

    override fun initViews() {

        bottomSheetDialog = BottomSheetDialog(requireActivity(), R.style.BottomSheetDialog)
        emjoybottomSheetDialog = BottomSheetDialog(requireActivity(), R.style.BottomSheetDialog)

        // Default pause marker, "[0.5秒]", matching the form requestVoice parses.
        pauseText = "[${pauseTimes[0]}]"

        val moreOptionsLayout =
            LayoutInflater.from(context).inflate(R.layout.dialog_download_more, null)
        bottomSheetDialog.setContentView(moreOptionsLayout)

        val ivClose = moreOptionsLayout.findViewById<AppCompatImageView>(R.id.iv_close)
        val llReName = moreOptionsLayout.findViewById<LinearLayoutCompat>(R.id.ll_reaname)
        val llDelete = moreOptionsLayout.findViewById<LinearLayoutCompat>(R.id.ll_delete)
        // Close is handled by DubbingBottomSheetCloser, which is given this fragment; rename and
        // delete use shared handlers from DownloadMoreClicks.
        ivClose.setOnClickListener(DubbingBottomSheetCloser(this@DubbingFragment))
        llReName.setOnClickListener(DownloadMoreClicks.renameClick)
        llDelete.setOnClickListener(DownloadMoreClicks.deleteClick)

        //情绪配音
        val emoSelectionLayout =
            LayoutInflater.from(context).inflate(R.layout.dialog_emotional_selection, null)
        emjoybottomSheetDialog.setContentView(emoSelectionLayout)

        val ivCloseEmo = emoSelectionLayout.findViewById<AppCompatImageView>(R.id.iv_close)
        tvAuthor = emoSelectionLayout.findViewById<AppCompatTextView>(R.id.tv_author)
        tvAuthorDes = emoSelectionLayout.findViewById<AppCompatTextView>(R.id.tv_author_des)
        ivVip = emoSelectionLayout.findViewById<AppCompatImageView>(R.id.iv_vip)
        ivHeader = emoSelectionLayout.findViewById<AppCompatImageView>(R.id.iv_header)
        tvConfirm = emoSelectionLayout.findViewById<AppCompatTextView>(R.id.tv_confirm)
        val recycleView = emoSelectionLayout.findViewById<RecyclerView>(R.id.recycle_view)
        val hIndicator = emoSelectionLayout.findViewById<HIndicator>(R.id.hIndicator)


        // Adapter for the emotion list; the confirm button scans its data.
        emjoyAdapter = EmjoyAdapter()

        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recycleView.layoutManager = linearLayoutManager
        recycleView.adapter = emjoyAdapter

        // The indicator follows the horizontal list's scroll.
        hIndicator.bindRecyclerView(recycleView)

        //弹窗监听事件
        ivCloseEmo.setOnClickListener {
            emjoybottomSheetDialog.dismiss()
        }

        tvConfirm.setOnClickListener {
            // The first item whose isSelectStatus is 0 is taken as the choice. If no item has it,
            // emoSpeaker becomes null and updateSpeaker shows the plain-voice label. The anchor
            // and the stored list pass through unchanged.
            val emoSpeaker = emjoyAdapter.data.firstOrNull { it.isSelectStatus == 0 }
            updateSpeaker(anchor, emoSpeaker, emoSpeakerList)
            emjoybottomSheetDialog.dismiss()
        }

        // Item taps go to EmoSpeakerClickListener, which is given this fragment.
        emjoyAdapter.setOnItemClickListener(EmoSpeakerClickListener(this))

        //停顿时间弹窗
        pausePicker = OptionsPickerBuilder(context, DubbingPickerListener(this))
            .setLineSpacingMultiplier(3.0f)
            .setLayoutRes(R.layout.dialog_insert_pause, PauseInsertListener(this))
            .build<String>()
        pausePicker!!.setPicker(pauseTimes)

        //更多语速弹窗
        speedPicker = OptionsPickerBuilder(context, VoicePickerListener(this))
            .setLineSpacingMultiplier(3.0f)
            .setLayoutRes(R.layout.dialog_insert_pause, SpeedConfirmListener(this))
            .build<String>()
        speedPicker!!.setPicker(speedList)

        //回显
        // Preselects index 2, "1.0X", so the picker matches selectedSpeed at startup.
        speedPicker!!.setSelectOptions(selectedSpeedIndex)
        //设置最大内容数量
        refreshEditFilters()
    }

    /**
     * Only a RESULT_OK reply to request code 100, the polyphonic screen, is handled; any other
     * result leaves the editor as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            //多音字设置返回的内容去掉空格
            val content = data?.getStringExtra("content")?.replace(" ", "")
            val editContent = requireView().findViewById<AppCompatEditText>(R.id.edit_content)
            // Filters are cleared first because setText passes text through the editor's input
            // filters, and the length filter could cut the returned text. refreshEditFilters puts
            // the filter back afterwards.
            editContent.filters = arrayOf<InputFilter>()
            // The cursor is read before setText. For example, a cursor at 12 with a 9-character
            // result lands at 9.
            val selectionStart = editContent.selectionStart
            editContent.setText(content)
            // The cursor is restored after setText, within the returned text, which has no spaces.
            editContent.setSelection(minOf(selectionStart, editContent.length()))
            refreshEditFilters()
        }
    }

    /**
     * Leaving the screen pauses the audition and resets the button, so isPlaying is false whenever
     * the fragment comes back.
     */
    override fun onPause() {
        super.onPause()
        requireView().findViewById<AppCompatTextView>(R.id.tv_trial_listening).text = "试听"
        MusicServiceConnection.getMusicControl().pause()
        requireView().findViewById<AppCompatImageView>(R.id.iv_player)
            .setImageResource(R.mipmap.icon_play_white)
        isPlaying = false
    }

    /**
     * Opens the saved work by id in DownloadWorksActivity; requestVoice also calls it for a
     * repeated save that matches the lastCompose fields.
     */
    fun openWorksDetail(data: String) {
        val bundle = Bundle()
        bundle.putString("id", data)
        DownloadWorksActivity.start(requireContext(), bundle)
    }

    /**
     * Starts playback through the shared music service and puts the button into its pause state.
     */
    fun playAudition(url: String) {
        MusicServiceConnection.getMusicControl().play(url)
        isPlaying = true
        requireView().findViewById<AppCompatTextView>(R.id.tv_trial_listening).text = "暂停"
        requireView().findViewById<AppCompatImageView>(R.id.iv_player)
            .setImageResource(R.mipmap.icon_pause_white)
        val mediaPlayer = MusicServiceConnection.getMusicControl().service.mediaPlayer
        // A MediaPlayer holds one completion listener, so each call replaces the one set before.
        mediaPlayer.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(p0: MediaPlayer) {
                //这里判断为停止才为为真的停止
                if (!p0.isPlaying) {
                    // Resets the button the same way onPause does.
                    requireView().findViewById<AppCompatTextView>(R.id.tv_trial_listening).text =
                        "试听"
                    MusicServiceConnection.getMusicControl().pause()
                    requireView().findViewById<AppCompatImageView>(R.id.iv_player)
                        .setImageResource(R.mipmap.icon_play_white)
                    isPlaying = false
                }
            }

        })
    }

    fun requestVoice(voiceTyoe: Int) {

        // Checks run in this order: login, anchor, the pause toggle, then empty text. A user who
        // is not logged in is sent to LoginActivity, and nothing else runs.
        if (!UserPrefs.isLoggedIn()) {
            LoginActivity.start(requireContext())
            return
        }

        if (anchor == null) {
            showToast("请选择主播")
            return
        }

        // A second tap on the audition button while it is playing acts as pause and sends no
        // request. This check comes after the login and anchor checks but before the empty-text
        // one, so a cleared text can still be paused.
        if (voiceTyoe == 1 && isPlaying) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_trial_listening).text = "试听"
            MusicServiceConnection.getMusicControl().pause()
            requireView().findViewById<AppCompatImageView>(R.id.iv_player)
                .setImageResource(R.mipmap.icon_play_white)
            isPlaying = false
            return
        }

        //得到文字内容
        val contentText =
            requireView().findViewById<AppCompatEditText>(R.id.edit_content).text.toString()
                .trim()
        // Empty or whitespace-only text shows a toast and sends nothing.
        if (TextUtils.isEmpty(contentText)) {
            showToast("请输入配音内容")
            return
        }

        //对传输进行处理
        val split = contentText.split("秒]")
        // Each piece between pause markers becomes one VoiceContentReq. For example,
        // "银行(hang2)[0.5秒]你好" splits on "秒]" into "银行(hang2)[0.5" and "你好". The first splits on
        // "[" into text "银行(hang2)" with pauseTime "0.5"; the second has no pause. Text that ends
        // in a marker leaves a trailing empty piece, which still becomes an item.
        val arrayContent = ArrayList<VoiceContentReq>()
        split.forEach {
            val secondStrArray = it.split("[")

            // Only the part after the first "[" becomes pauseTime; a piece without "[" gets no
            // pause.
            val itemVoiceItement = VoiceContentReq()
            //得到时长
            if (secondStrArray.size > 1) {
                val second = secondStrArray[1]
                itemVoiceItement.pauseTime = second
            }
            //得到文字和语音


            polyphonicList.clear()

            var itemContext = secondStrArray[0]

            itemContext = itemContext.replace("\\[.*?\\)]", "")

            itemContext.replace(" ", "")


            // A group needs a character before it; one at the start of a segment stays plain text.
            val pattern = Pattern.compile("(?<=.)\\((.*?)\\)")
            var matcher = pattern.matcher(itemContext)
            // content is the text with the groups removed so far, and the matcher is rebuilt on it
            // after each removal, so every index is counted in the cleaned text. In "银行(hang2)",
            // the group starts at 2, so index 1 and word "行" are recorded and content becomes
            // "银行".
            var content = itemContext

            val listVoiceItem = ArrayList<VoiceReq>()
            while (matcher.find()) {
                //多音字
                var startIndex = matcher.start()
                // The polyphonic character sits just before its "(" group, so the index steps back
                // one; the pattern's lookbehind keeps it from reaching -1.
                startIndex--
                val voiceReq = VoiceReq()
                //找到多音字
                val polyChar = content[startIndex]
                //找到下标和拼音
                voiceReq.index = startIndex
                val p = "(" + matcher.group(1) + ")"
                // replaceFirst takes p literally and removes the first such group, which is the
                // one just matched.
                content = content.replaceFirst(p, "")
                //的到发音中音1-5的拼音
                voiceReq.pinyin = matcher.group(1)
                voiceReq.word = polyChar.toString()

                LogUtils.d("每个字符--" + voiceReq.index + "-" + voiceReq.pinyin + "---" + voiceReq.word)
                listVoiceItem.add(voiceReq)
                matcher = pattern.matcher(content)
            }
            /**在处理完多音字语句之后，重新设置该语句中语句*/
            itemVoiceItement.text = content
            // The cleaned text and its polyphones go out together; each index points into this
            // text.
            itemVoiceItement.polyphones = listVoiceItem
            arrayContent.add(itemVoiceItement)
        }

        // Audition branch; the else branch composes.
        if (voiceTyoe == 1) {
            //试听
            resetLoadingState()
            // When a request is sent, the loading stays shown; only the reuse paths close it in
            // this method.
            showLoading()

            // plateSource falls back to "" when the anchor has none, and that same value is
            // compared with the stored one.
            val plateSource = anchor?.plateSource ?: ""

            if (emoSpeaker == null) {
                // Reuse needs every field to match: the same trimmed text, plate source, anchor
                // enName and speed, intensity "0" and no emotion name. For example, changing the
                // speed from "1.0X" to "1.25X" fails the check and sends a new request.
                if (lastAuditionContent == contentText && lastAuditionPlateSource == plateSource && lastAuditionAnchorName == anchor?.enName.toString() && lastAuditionSpeed == selectedSpeed && lastAuditionIntensity == "0" && lastAuditionEmoName == null) {
                    playAudition(auditionUrl)
                    finishLoading()
                } else {
                    // In this branch the intensity is always "0" and the emotion name is null;
                    // arrayContent carries the parsed segments.
                    presenter?.auditionVoice(
                        contentText,
                        plateSource,
                        anchor?.enName.toString(),
                        selectedSpeed,
                        "0",
                        null,
                        arrayContent
                    )
                }
            } else {
                // Same check, except that the stored emotion name must equal the current emotion's
                // enName.
                if (lastAuditionContent == contentText && lastAuditionPlateSource == plateSource && lastAuditionAnchorName == anchor?.enName.toString() && lastAuditionSpeed == selectedSpeed && lastAuditionIntensity == "0" && lastAuditionEmoName == emoSpeaker?.enName) {
                    playAudition(auditionUrl)
                    finishLoading()
                } else {
                    presenter?.auditionVoice(
                        contentText,
                        plateSource,
                        anchor?.enName.toString(),
                        selectedSpeed,
                        "0",
                        emoSpeaker?.enName,
                        arrayContent
                    )
                }

            }


        } else {
            // Save path; it mirrors the audition branch but checks the lastCompose fields and
            // calls composeVoice.
            resetLoadingState()
            showLoading()
            //合成
            val plateSource = anchor?.plateSource ?: ""

            if (emoSpeaker == null) {
                // When all lastCompose fields match, the existing work is opened by worksId and
                // nothing is composed.
                if (lastComposeContent == contentText && lastComposePlateSource == plateSource && lastComposeAnchorName == anchor?.enName.toString() && lastComposeSpeed == selectedSpeed && lastComposeIntensity == "0" && lastComposeEmoName == null) {
                    openWorksDetail(worksId)

                    finishLoading()

                } else {
                    presenter?.composeVoice(
                        contentText,
                        plateSource,
                        anchor?.enName.toString(),
                        selectedSpeed,
                        "0",
                        null,
                        arrayContent
                    )

                }

            } else {
                // Same reuse check, with the stored emotion name compared to the current emotion's
                // enName.
                if (lastComposeContent == contentText && lastComposePlateSource == plateSource && lastComposeAnchorName == anchor?.enName.toString() && lastComposeSpeed == selectedSpeed && lastComposeIntensity == "0" && lastComposeEmoName == emoSpeaker?.enName) {
                    openWorksDetail(worksId)
                    finishLoading()
                } else {
                    presenter?.composeVoice(
                        contentText,
                        plateSource,
                        anchor?.enName.toString(),
                        selectedSpeed,
                        "0",
                        emoSpeaker?.enName,
                        arrayContent
                    )

                }

            }


        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun updateSpeaker(
        speaker: AnchorBean?,
        emoSpeaker: EmoSpeakerBean?,
        emoSpeakerList: List<EmoSpeakerBean>?
    ) {
        // All three values are stored first, even when speaker is null. Then the main card and the
        // emotion sheet header are refreshed.
        this.anchor = speaker
        this.emoSpeaker = emoSpeaker
        this.emoSpeakerList = emoSpeakerList

        if (speaker != null) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_user_name).text = speaker.chName
            requireView().findViewById<AppCompatTextView>(R.id.tv_voice_des).text = speaker.desc
            // Level 0 hides the VIP badge and any other level shows it, both here and in the
            // sheet.
            if (speaker.level == 0) {
                requireView().findViewById<AppCompatImageView>(R.id.is_vip).visibility = View.GONE
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.is_vip).visibility = View.VISIBLE
            }

            tvAuthor.text = speaker.chName
            tvAuthorDes.text = speaker.desc
            //头像（圆角，每次加载都刷新缓存）
            val logo = speaker.logo
            val radius = 24f.dp2px.toInt()
            // A null or empty logo skips loading, so the header keeps whatever image it had.
            if (logo != null && logo.isNotEmpty()) {
                // The ObjectKey signature changes on every call, so Glide treats each load as new
                // and fetches the logo again instead of using its cache.
                Glide.with(requireActivity()).load(logo)
                    .apply(
                        RequestOptions().placeholder(R.mipmap.icon_default_header).error(R.mipmap.icon_default_header)
                            .transform(MultiTransformation(CenterCrop(), RoundedCorners(radius)))
                    )
                    .signature(ObjectKey(System.currentTimeMillis()))
                    .into(ivHeader)
            }
            if (speaker.level == 0) {
                ivVip.visibility = View.GONE
            } else {
                ivVip.visibility = View.VISIBLE
            }
            // This iv_header is the main layout's view, separate from the sheet's ivHeader, which
            // has the same id.
            val ivHeaderMain = requireView().findViewById<AppCompatImageView>(R.id.iv_header)
            val radiusMain = 24f.dp2px.toInt()
            if (logo != null && logo.isNotEmpty() && ivHeaderMain != null) {
                Glide.with(requireActivity()).load(logo)
                    .apply(
                        RequestOptions().placeholder(R.mipmap.icon_default_header).error(R.mipmap.icon_default_header)
                            .transform(MultiTransformation(CenterCrop(), RoundedCorners(radiusMain)))
                    )
                    .signature(ObjectKey(System.currentTimeMillis()))
                    .into(ivHeaderMain)
            }
        }

        //显示情绪
        if (this.emoSpeaker != null) {
            // With an emotion set, its chName and logo replace the label and icon; the default
            // emotion icon serves as placeholder and fallback.
            requireView().findViewById<AppCompatTextView>(R.id.tv_emojy).text = this.emoSpeaker?.chName
            val emoLogo = this.emoSpeaker?.logo
            val ivEmjoy = requireView().findViewById<AppCompatImageView>(R.id.iv_emjoy)
            if (emoLogo != null && ivEmjoy != null) {
                Glide.with(requireContext())
                    .load(emoLogo)
                    .placeholder(R.mipmap.icon_emjoy)
                    .error(R.mipmap.icon_emjoy)
                    .into(ivEmjoy)
            }
        } else {
            // With no emotion, the default icon and the plain-voice label come back.
            requireView().findViewById<AppCompatImageView>(R.id.iv_emjoy)
                .setImageResource(R.mipmap.icon_emjoy)
            requireView().findViewById<AppCompatTextView>(R.id.tv_emojy).text = "情绪(原声)"
        }
    }


    /**
     * Installs the length filter as the only filter, replacing any others, and puts the cursor
     * back where it was.
     */
    fun refreshEditFilters() {

        //限制内容长度 同时记录光标位置
        val editContent = requireView().findViewById<AppCompatEditText>(R.id.edit_content)
        val selectionStart = editContent.selectionStart
        editContent.filters = arrayOf<InputFilter>(ContentLengthFilter())
        editContent.setSelection(selectionStart)

    }


}
