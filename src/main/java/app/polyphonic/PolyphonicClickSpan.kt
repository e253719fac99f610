/*
 * Clickable span whose first character is taken as the selected Chinese character. On tap, unless
 * built with state false, it takes the last bracketed text inside the span and opens the
 * pronunciation dialog with the two readings supplied in pArrays. Unlike PinyinClickSpan it passes
 * the span bounds unchanged and looks up no readings itself.
 */
package app.polyphonic

import android.text.Spannable
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.activity.SetUpPolyphonicCharactersActivity
import com.blankj.utilcode.util.LogUtils
import java.util.regex.Pattern

/**
 * 点击拼音
 */
class PolyphonicClickSpan(
    /**
     * 上下文
     **/
    private val activity: SetUpPolyphonicCharactersActivity,
    /**
     * 点击事件的开关状态
     **/
    private val state: Boolean,
    /**
     * 输出日志用的文本
     **/
    private val spanText: String,
    /**
     * 两个拼音
     **/
    private val pArrays: Array<String>
    ) : ClickableSpan() {

    /**
     * 弹出框
     **/
    private val dialog get() = activity.modifyPronunciationDialog

    /**
     * Clicks are ignored while state is false, so the dialog is not shown either.
     */
    override fun onClick(widget: View) {
        // 开关为 false 则不处理
        if(!state){
            return
        }
        val text = (widget as AppCompatTextView).text
        if (text is Spannable) {
            // 获取当前Span的开始位置
            val start = text.getSpanStart(this)
            // 获取当前Span的末尾位置
            val end = text.getSpanEnd(this)
            // 获取当前Span的文本
            val clickableSpanText = text.subSequence(start, end - 1)
            LogUtils.d("clickableSpanText==$spanText===$clickableSpanText")
            // 获取当前选中的是哪个字
            val currChar = clickableSpanText[0]
            LogUtils.d(currChar)
            // 获取当前选中汉字括号里的拼音
            var splitText = ""
            // The range drops the span's last character, so a group is found only if a ')' still
            // lies inside it; e.g. a span over 好(hao3)x yields hao3, but a span ending at ')'
            // leaves splitText empty.
            val matcher = Pattern.compile("\\((.*?)\\)").matcher(clickableSpanText.toString())
            while (matcher.find()) {
                splitText = matcher.group(1)
            }
            // pArrays must hold at least two entries; any further entries are ignored.
            val pLeft = pArrays[0]
            val pRight = pArrays[1]
            // 输出点击的文字
            LogUtils.d("$clickableSpanText======$start=====$end")
            // currChar.toString() always has length 1, so switchOn is always true.
            val switchOn = !TextUtils.isEmpty(currChar.toString())
            // 弹出弹框
            dialog.bindPronunciations(
                currChar.toString(),
                switchOn,
                splitText,
                start,
                end,
                pLeft,
                pRight
            )
        }
        // Runs even for non-Spannable text, showing the dialog without rebinding it.
        dialog.show()
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = activity.getResources().getColor(R.color.color_17B99A);
        ds.isUnderlineText = false;
        ds.clearShadowLayer();
    }
}
