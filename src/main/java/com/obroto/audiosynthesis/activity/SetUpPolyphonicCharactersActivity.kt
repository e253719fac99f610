/*
 * Shows the text from the "content" extra with colored click spans on every Chinese character that
 * has several readings and on every bracketed reading after one. setupSpans walks that text once
 * and appends it through spanUtil into tv_content, adding a space after each kept character. The
 * dialog listener built in initView edits the same spannable in place, writing "character
 * (reading)" and adding a fresh click span that reopens the shared dialog. initView has to run
 * before setupSpans, because spanUtil is only assigned at its end. The confirm button returns the
 * edited text to the caller.
 */
package com.obroto.audiosynthesis.activity

import android.text.Spannable
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.blankj.utilcode.util.SpanUtils
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.base.NewBasePresenterActivity
import com.obroto.audiosynthesis.presenter.SetUpPolyphonicCharactersPresenter

import app.polyphonic.PinyinClickSpan
import app.polyphonic.PolyphonicClickSpan
import app.main.dialog.ModifyPronunciationDialog
import app.common.text.toSingleChar
import app.tools.core.log.Logger

import java.util.regex.Pattern

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType

// Lets the user choose the reading of the polyphonic characters in a text
class SetUpPolyphonicCharactersActivity: NewBasePresenterActivity<SetUpPolyphonicCharactersPresenter>()
{
    // Initialize Variables
    lateinit var spanUtil: SpanUtils
    /**
     * One dialog is shared by every click span built in initView's listener, and each span rebinds
     * it with its own character, reading and range before showing it.
     */
    lateinit var modifyPronunciationDialog: ModifyPronunciationDialog
    /**
     * These hold the bounds of the current "(...)" run in sttContent while setupSpans walks it; -1
     * means none found yet, which keeps the range test false for every index.
     */
    var leftBracketIndex = -1
    var rightBracketIndex = -1
    /**
     * Collects the characters of one bracketed run; it is cleared at each "(" and appended as a
     * single span once the ")" is reached.
     */
    val sbBuilder = StringBuffer()
    /**
     * Raw incoming text; bracket positions are searched here so they line up with the indexes of
     * the character array.
     */
    var sttContent = ""
    /**
     * Separator added after every kept character and inside each "character (reading)" annotation;
     * the modifyAll pattern relies on the same separator, so the two must stay equal.
     */
    val space = " "

    override fun getLayoutId(): Int
    {
        // Loading Content
        return R.layout.activity_set_up_polyphonic_characters
    }

    /**
     * Sets the title, creates the pronunciation dialog and then binds spanUtil to tv_content; the
     * dialog listener reads spanUtil only when a reading is chosen, so the dialog may be created
     * first.
     */
    override fun initView()
    {
        // Readings come out lowercase, with ü kept as a letter and the tone as a trailing digit,
        // such as hang2; the click spans use this format to list a character's readings.
        val format = HanyuPinyinOutputFormat()
        format.caseType = HanyuPinyinCaseType.LOWERCASE
        format.vCharType = HanyuPinyinVCharType.WITH_U_UNICODE
        format.toneType = HanyuPinyinToneType.WITH_TONE_NUMBER
        findViewById<TextView>(R.id.tv_title).text = "设置多音字"

        // Pronunciation dialog; its listener writes the chosen reading into the text
        modifyPronunciationDialog = ModifyPronunciationDialog(this, object :
            ModifyPronunciationDialog.ModifyPronunciationListener
        {
            // Three modes: modifyAll rewrites every occurrence of the character, flag replaces
            // one range and adds a trailing space, otherwise one range is replaced with no space.
            override fun onPronunciationModified(
                newPinyin: String,
                oldPin: String,
                chinese: String,
                modifyAll: Boolean,
                start: Int,
                end: Int,
                flag: Boolean
            )
            {
                // Example: with text "C (ab1) x " and newPinyin cd2, the loop below strips the old
                // annotation to give "C x ", and the second loop turns every C into "C (cd2)".
                if (modifyAll)
                {
                    // Initialize Variables
                    var content = spanUtil.get()

                    // Remove the bracketed pinyin already written after this character
                    val pattern = Pattern.compile("$chinese$space\\((.*?)\\)")

                    // Matches against spanUtil.get(), but once a match is removed the matcher is reset
                    // onto content, so later finds see the shortened text.
                    val matcher = pattern.matcher(spanUtil.get())

                    while (matcher.find())
                    {
                        Logger.log("---${matcher.start()}---${matcher.end()}")

                        // Collapses a whole match such as "C (ab1)" back to the bare character;
                        // the builder is edited in place, so content stays the spannable that
                        // spanUtil holds.
                        content = content.replace(matcher.start(), matcher.end(), chinese)

                        matcher.reset(content)
                    }

                    Logger.log("替换后的字符串是---$content")

                    // Annotate every occurrence of the character with the new reading
                    var index = content.indexOf(chinese)

                    // Walks occurrences left to right; the search resumes after each annotation,
                    // so the character inside the newly written text is not found again.
                    while (index >= 0)
                    {
                        // Initialize Variables
                        val annotated = "$chinese$space($newPinyin)"

                        // The whole view text is reassigned on each pass; the view keeps a copy, so
                        // it is set once more after the loop for the last occurrence's span.
                        findViewById<AppCompatTextView>(R.id.tv_content).text =
                            content.replace(index, index + 1, annotated)

                        // Initialize Variables
                        val end = index + annotated.length

                        // Example: at index 0, "C (cd2)" is 7 characters, so the span covers 0 to
                        // 7 and the next search starts at 8, passing over the space that follows
                        // each annotation.
                        Logger.log("----$index,---$end")

                        // Each occurrence gets its own span object, so a later tap edits only that
                        // occurrence's range.
                        content.setSpan(object : ClickableSpan()
                        {
                            override fun onClick(widget: View)
                            {
                                //定义当前的text
                                val curTextView = widget as AppCompatTextView
                                // The span's bounds are read from the view text at tap time rather
                                // than captured here, since later edits shift offsets.
                                val text: CharSequence = curTextView.text
                                if (text is Spannable)
                                {
                                    val spannable = text
                                    //获取点击的text的start和end的值
                                    val startIndex = spannable.getSpanStart(this)
                                    val endIndex = spannable.getSpanEnd(this)

                                    //截取当前点击的那一段文字
                                    val curText =
                                        text.subSequence(startIndex, endIndex)
                                    Logger.log("当前的拼音带括号===$curText")
                                    Logger.log("当前的拼音===$newPinyin")
                                    Logger.log("当前的汉字===$chinese")
                                    Logger.log("当前的下标===$startIndex---$endIndex")

                                    //获取当前汉字的拼音信息
                                    val pinyinArr = PinyinHelper.toHanyuPinyinStringArray(chinese.toSingleChar(), format)

                                    //获取当前汉字的拼音
                                    val one = pinyinArr[0]
                                    val two = pinyinArr[1]
                                    Logger.log(
                                        curText.toString()
                                            + "======" + startIndex + "====="
                                            + endIndex
                                    )
                                    // The character's first two readings, plus the current reading
                                    // and range, go to the dialog before it is shown below.
                                    modifyPronunciationDialog.bindPronunciations(
                                        chinese, true, newPinyin, startIndex, endIndex,
                                        one, two
                                    )
                                }

                                //展示弹窗
                                modifyPronunciationDialog.show()
                            }

                            //设置样式
                            override fun updateDrawState(ds: TextPaint)
                            {
                                // super applies the default link color and underline first; the
                                // lines below run after it to override them.
                                super.updateDrawState(ds)
                                //设置文字的颜色
                                ds.color = resources.getColor(R.color.color_17B99A)
                                //去掉下划线
                                ds.isUnderlineText = false
                                ds.clearShadowLayer()
                            }
                        }, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                        // Initialize Variables
                        val nextIndex = content.indexOf(
                            chinese, end + 1
                        )
                        index = nextIndex
                    }
                    findViewById<AppCompatTextView>(R.id.tv_content).text = content
                } else if (flag)
                {
                    //定义可以车点击的CLickAbleSpan
                    val clickableSpan: ClickableSpan = object : ClickableSpan()
                    {
                        // Same tap behavior as the modifyAll spans: bounds are read at tap time
                        // and the dialog is rebound before showing.
                        override fun onClick(widget: View)
                        {
                            //定义当前的text
                            val curTextView = widget as AppCompatTextView
                            val text: CharSequence = curTextView.text
                            if (text is Spannable)
                            {
                                val spannable = text
                                //获取点击的text的start和end的值
                                val startIndex = spannable.getSpanStart(this)
                                val endIndex = spannable.getSpanEnd(this)

                                //截取当前点击的那一段文字
                                val curText =
                                    text.subSequence(startIndex, endIndex)
                                Logger.log("当前的拼音带括号===$curText")
                                Logger.log("当前的拼音===$newPinyin")
                                Logger.log("当前的汉字===$chinese")
                                Logger.log("当前的下标===$startIndex---$endIndex")

                                //获取当前汉字的拼音信息
                                val pinyinArr =
                                    PinyinHelper.toHanyuPinyinStringArray(chinese.toSingleChar(), format)

                                //获取当前汉字的拼音
                                val one = pinyinArr[0]
                                val two = pinyinArr[1]
                                Logger.log(
                                    curText.toString()
                                        + "======" + startIndex + "====="
                                        + endIndex
                                )
                                modifyPronunciationDialog.bindPronunciations(
                                    chinese, true, newPinyin, startIndex, endIndex,
                                    one, two
                                )
                            }

                            //展示弹窗
                            modifyPronunciationDialog.show()
                        }

                        //设置样式
                        override fun updateDrawState(ds: TextPaint)
                        {
                            super.updateDrawState(ds)
                            //设置文字的颜色
                            ds.color = resources.getColor(R.color.color_17B99A)
                            //去掉下划线
                            ds.isUnderlineText = false
                            ds.clearShadowLayer()
                        }
                    }
                    Logger.log("当前的下标11===$start---$end")

                    // Example: "C (cd2) " is 8 characters, so the span covers start to start + 7
                    // and the trailing space stays plain.
                    val text = "$chinese$space($newPinyin)$space"
                    // The old range start..end is replaced first, and setSpan then works on
                    // offsets in the edited text, because replace returns the same builder.
                    Logger.log("老的拼音带括号===$oldPin")
                    // The span leaves out the trailing space
                    spanUtil.get().replace(start, end, text).setSpan(
                        clickableSpan, start, start + text.length - 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // spanUtil.get() is reassigned so the view picks up the edited spannable.
                    findViewById<AppCompatTextView>(R.id.tv_content).text = spanUtil.get()
                } else
                {
                    Logger.log("老的拼音带括号===$oldPin")
                    Logger.log("替换的下标----$start----$end")

                    // Example: "C (cd2)" is 7 characters and the span covers all of it, from start
                    // to start + 7.
                    val text = "$chinese$space($newPinyin)"
                    // Same tap behavior as the other spans; the range passed to setSpan is counted
                    // in the text after the replacement.
                    spanUtil.get().replace(start, end, text).setSpan(
                        object : ClickableSpan()
                        {
                            override fun onClick(widget: View)
                            {
                                //定义当前的text
                                val curTextView = widget as AppCompatTextView
                                val text: CharSequence = curTextView.text
                                if (text is Spannable)
                                {
                                    val spannable = text
                                    //获取点击的text的start和end的值
                                    val startIndex = spannable.getSpanStart(this)
                                    val endIndex = spannable.getSpanEnd(this)

                                    //截取当前点击的那一段文字
                                    val curText =
                                        text.subSequence(startIndex, endIndex)
                                    Logger.log("当前的拼音带括号===$curText")
                                    Logger.log("当前的拼音===$newPinyin")
                                    Logger.log("当前的汉字===$chinese")
                                    Logger.log("当前的下标===$startIndex---$endIndex")

                                    //获取当前汉字的拼音信息
                                    val pinyinArr =
                                        PinyinHelper.toHanyuPinyinStringArray(chinese.toSingleChar(), format)

                                    //获取当前汉字的拼音
                                    val one = pinyinArr[0]
                                    val two = pinyinArr[1]
                                    Logger.log(
                                        curText.toString()
                                            + "======" + startIndex + "====="
                                            + endIndex
                                    )
                                    modifyPronunciationDialog.bindPronunciations(
                                        chinese, true, newPinyin, startIndex, endIndex,
                                        one, two
                                    )
                                }

                                //展示弹窗
                                modifyPronunciationDialog.show()
                            }

                            //设置样式
                            override fun updateDrawState(ds: TextPaint)
                            {
                                super.updateDrawState(ds)
                                //设置文字的颜色
                                ds.color = resources.getColor(R.color.color_17B99A)
                                //去掉下划线
                                ds.isUnderlineText = false
                                ds.clearShadowLayer()
                            }
                        },
                        start,
                        start + text.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    Logger.log("最终的下标===$start---$end")

                    Logger.log("----$start----${start + text.length}")

                    findViewById<AppCompatTextView>(R.id.tv_content).text = spanUtil.get()
                }
            }
        })

        // Bound to tv_content so that create() in setupSpans writes the built text into that view.
        spanUtil = SpanUtils.with(findViewById<AppCompatTextView>(R.id.tv_content))
    }

    /**
     * Builds the initial display. Example: input "C(ab1)x", where C has several readings, gives "C
     * (ab1) x ". C gets a PolyphonicClickSpan with clickable false because "(" follows it, "(ab1)
     * " gets one PinyinClickSpan, and x is plain.
     */
    override fun setupSpans()
    {
        // Initialize Variables
        val data = intent.getStringExtra("content") ?: ""
        val charas: CharArray = data.toCharArray()

        sttContent = data

        // 设置转换的拼音的样式
        val format = HanyuPinyinOutputFormat()
        // Same settings as the format in initView, so the readings handed to PolyphonicClickSpan
        // match those the dialog spans look up.
        format.caseType = HanyuPinyinCaseType.LOWERCASE
        format.vCharType = HanyuPinyinVCharType.WITH_U_UNICODE
        format.toneType = HanyuPinyinToneType.WITH_TONE_NUMBER

        val chLen = charas.size
        for (index in 0 until chLen) {
            try {
                val pinyinArr = PinyinHelper.toHanyuPinyinStringArray(charas[index], format)
                // pinyin4j gives null for a non-Chinese character, so only Chinese characters with
                // more than one listed reading take this branch.
                if (pinyinArr != null && pinyinArr.size > 1)
                {
                    Logger.log("当前字符--$index---${charas[index]}")
                    // Each character is appended with a trailing space, so displayed offsets
                    // differ from indexes in charas.
                    val ch = charas[index].toString() + space
                    var clickable = true
                    // A character already followed by "(" carries an annotation, so its span is
                    // marked with clickable false.
                    if (index + 1 < charas.size && charas[index + 1].toString() == "(")
                    {
                        clickable = false
                    }
                    //记录要更改的字
                    spanUtil.append(ch)
                    //设置样式
                    spanUtil.setForegroundColor(resources.getColor(R.color.color_17B99A))
                    //设置监听
                    spanUtil.setClickSpan(
                        PolyphonicClickSpan(
                            this, clickable,
                            ch, pinyinArr
                        )
                    )
                }
                else
                {
                    //不是多音字的情况下，判断是不是拼音带括号
                    Logger.log("当前字符2---$index--${charas[index]}")
                    // A "(" starts a run whose end is the first ")" at or after this index; with
                    // none, rightBracketIndex is -1 and the run's characters fall through to the
                    // plain branch.
                    if ("(" == charas[index].toString())
                    {
                        sbBuilder.setLength(0)
                        leftBracketIndex = sttContent.indexOf("(", index)
                        rightBracketIndex = sttContent.indexOf(")", index)
                        Logger.log("括号的位置----$leftBracketIndex----$rightBracketIndex")
                    }
                    // Characters from "(" to ")" inclusive are collected rather than appended one
                    // by one, so the run keeps no inner spaces.
                    if (leftBracketIndex <= index && rightBracketIndex >= index)
                    {
                        //将拼音带括号的插入sb
                        sbBuilder.append(charas[index])
                        Logger.log("sb====$sbBuilder")
                        if (index == rightBracketIndex)
                        {
                            //说明已经拿到了带括号的拼音
                            sbBuilder.append("$space")
                            //记录要更改的拼音
                            spanUtil.append(sbBuilder)
                            //设置样式
                            spanUtil.setForegroundColor(resources.getColor(R.color.color_17B99A))
                            //设置监听
                            spanUtil.setClickSpan(PinyinClickSpan(this, format))
                        }
                    }
                    else
                    {
                        // Spaces in the input are dropped, since every kept character already gets
                        // its own trailing space.
                        if (charas[index].toString() != "$space")
                        {
                            spanUtil.append(charas[index].toString() + "$space")
                            spanUtil.setForegroundColor(resources.getColor(R.color.color_3D3C4D))
                        }
                    }
                }
            } catch (e: Exception)
            {
                // A failure at any character is printed and the walk continues with the next one.
                e.printStackTrace()
            }
        }
        Logger.log("=-===${spanUtil.get()}")
        // SpanUtils applies the style setters to the last appended text only when the next append
        // or create runs, so create finishes the final segment and puts the whole text into
        // tv_content.
        spanUtil.create()
    }

    /**
     * Index 0 is the back row, which closes without a result; index 1 is the confirm button, which
     * returns the edited text.
     */
    override fun bindListeners()
    {
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(ActionClickListener(0, this))
        findViewById<AppCompatTextView>(R.id.tv_confrim).setOnClickListener(ActionClickListener(1, this))
    }
}
