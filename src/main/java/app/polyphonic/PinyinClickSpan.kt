/*
 * Clickable span whose text begins two characters after a Chinese character. On tap it reads that
 * character and the bracketed pinyin, looks up the character's readings with pinyin4j in the given
 * format, and opens the activity's pronunciation dialog with the first two readings. Characters
 * with fewer than two readings open nothing.
 */
package app.polyphonic

import android.text.Spannable
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.activity.SetUpPolyphonicCharactersActivity
import app.common.text.toSingleChar
import com.blankj.utilcode.util.LogUtils
import java.util.regex.Pattern
import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat

/**
 * 点击汉字事件
 */
class PinyinClickSpan(
    /**
     * 上下文
     **/
    private val activity: SetUpPolyphonicCharactersActivity,
    /**
     * 汉字转拼音使用的格式
     **/
    val format: HanyuPinyinOutputFormat
    ): ClickableSpan() {

    /**
     * 弹出框
     **/
    private val dialog get() = activity.modifyPronunciationDialog

    override fun onClick(widget: View) {
        val text = (widget as AppCompatTextView).text
        if (text is Spannable) {
            // 获取当前Span的开始位置
            val start = text.getSpanStart(this)
            // 获取当前Span的末尾位置
            val end = text.getSpanEnd(this)

            // 获取当前Span的文本, 开始位置往前移动2个字符
            val clickableSpanText = text.subSequence(start - 2, end)
            LogUtils.d("当前的下标===${start - 2}---$end")
            LogUtils.d("当前的拼音带括号===$clickableSpanText")
            var splitText = ""
            // Example: for text 好(hao3) with the span from index 2 to 7, the range is 0..7,
            // splitText is hao3 and chinese is 好; with several bracket pairs, the last match wins.
            val matcher = Pattern.compile("\\((.*?)\\)").matcher(clickableSpanText.toString())
            while (matcher.find()) {
                splitText = matcher.group(1)
            }
            LogUtils.d("当前的拼音===$splitText")
            // start must be at least 2, or this index and the subSequence above go out of range.
            val chinese = text[start - 2].toString()
            LogUtils.d("当前的汉字===$chinese")
            val arrays = PinyinHelper.toHanyuPinyinStringArray(chinese.toSingleChar(), format)
            if (arrays.size < 2) {
                // 如果拼音少于两个, 不弹框
                return
            }
            val pLeft = arrays[0]
            val pRight = arrays[1]

            // 输出点击的文字
            LogUtils.d("$clickableSpanText======${start - 2}=====$end")
            // Passes the range from the character itself (start - 2) to the span end, with true as
            // the switch flag.
            dialog.bindPronunciations(
                chinese,
                true,
                splitText,
                start - 2,
                end,
                pLeft,
                pRight
            )
        }
        // Runs even when the text is not Spannable, showing the dialog without rebinding it here.
        dialog.show()
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // Draws the span in color_17B99A with no underline or shadow, replacing ClickableSpan's
        // default link look.
        ds.color = activity.getResources().getColor(R.color.color_17B99A);
        ds.isUnderlineText = false;
        ds.clearShadowLayer();
    }
}
