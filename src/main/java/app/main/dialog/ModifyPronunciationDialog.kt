/*
 * Lets the user pick one of two pinyin readings for a piece of Chinese text and returns the choice
 * to a listener. The caller fills the dialog through bindPronunciations, which stores the values,
 * pre-selects an option by simulating a click and labels both options. Confirm rejects an empty
 * selection with a toast. Otherwise it passes the choice and the bound values to the listener and
 * dismisses.
 */
package app.main.dialog

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.ToastHolder
import com.obroto.audiosynthesis.MyApp
import com.obroto.audiosynthesis.R
import com.kyleduo.switchbutton.SwitchButton

class ModifyPronunciationDialog(context: Context, var modifyPronunciationInterface: ModifyPronunciationListener) :
    Dialog(context, R.style.AppDialogTheme) {
    var pinyinOne = ""// 读音1 拼音
    var pinyinTwo = ""// 读音2 拼音
    var currentPinyin = ""// 当前的 读音 拼音
    var selectedPinyin = ""// 选中的 拼音
    var confirmedPinyin = ""// 确认的 拼音
    var chineseText = ""// 汉字文本
    /**
     * This flag is supplied by the caller, stored by bindPronunciations and passed back unchanged.
     * It is not the state of the switch widget.
     */
    var switchOn = false
    /**
     * startOffset and endOffset are only stored and echoed to the listener. This class does not
     * read them.
     */
    var startOffset = 0
    var endOffset = 0

    init {
        setContentView(R.layout.dialog_modify_pronunciation)
        // Selecting option one highlights its label, shows its default marker, dims option two and
        // hides that option's marker. The second handler mirrors this.
        findViewById<ConstraintLayout>(R.id.cl_pronunciation1).setOnClickListener {
            findViewById<AppCompatTextView>(R.id.tv_pronunciation1).setBackgroundResource(R.drawable.bg_more_pronunciation_select)
            findViewById<AppCompatTextView>(R.id.tv_pronunciation2).setBackgroundResource(R.drawable.bg_more_pronunciation_unselect)
            findViewById<AppCompatTextView>(R.id.tv_pronunciation1).setTextColor(context.resources.getColor(R.color.color_6457FF))
            findViewById<AppCompatTextView>(R.id.tv_pronunciation2).setTextColor(context.resources.getColor(R.color.color_3D3C4D))
            findViewById<AppCompatImageView>(R.id.tv_text_default1).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.tv_text_default2).visibility = View.GONE
            selectedPinyin = pinyinOne

        }
        findViewById<ConstraintLayout>(R.id.cl_pronunciation2).setOnClickListener {
            findViewById<AppCompatTextView>(R.id.tv_pronunciation2).setBackgroundResource(R.drawable.bg_more_pronunciation_select)
            findViewById<AppCompatTextView>(R.id.tv_pronunciation1).setBackgroundResource(R.drawable.bg_more_pronunciation_unselect)
            findViewById<AppCompatTextView>(R.id.tv_pronunciation2).setTextColor(context.resources.getColor(R.color.color_6457FF))
            findViewById<AppCompatTextView>(R.id.tv_pronunciation1).setTextColor(context.resources.getColor(R.color.color_3D3C4D))
            findViewById<AppCompatImageView>(R.id.tv_text_default2).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.tv_text_default1).visibility = View.GONE
            selectedPinyin = pinyinTwo
        }

        findViewById<SwitchButton>(R.id.sb_disable_control_no_event).setOnCheckedChangeListener { view, isChecked ->
            if (isChecked) {
                findViewById<SwitchButton>(R.id.sb_disable_control_no_event).setBackColorRes(R.color.color_6457FF)
            } else {
                findViewById<SwitchButton>(R.id.sb_disable_control_no_event).setBackColorRes(R.color.color_e5e5e5)
            }
        }
        findViewById<AppCompatTextView>(R.id.tv_cancle).setOnClickListener { this.dismiss() }
        findViewById<AppCompatTextView>(R.id.tv_confrim).setOnClickListener {
            // An empty selection blocks confirm and keeps the dialog open. This happens, for
            // example, right after binding with an empty current pinyin.
            if (TextUtils.isEmpty(selectedPinyin)) {
                // Above API 28 a new toast is made on each tap. On 28 and below, the shared
                // ToastHolder toast is created once and afterwards only has its text replaced.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    Toast.makeText(MyApp.application.applicationContext, "请选择拼音", Toast.LENGTH_SHORT).show()

                } else {
                    if (ToastHolder.toast == null) {

                        ToastHolder.toast = Toast.makeText(MyApp.application.applicationContext, "请选择拼音", Toast.LENGTH_SHORT)

                    } else {

                        ToastHolder.toast!!.setText("请选择拼音")
                    }
                    ToastHolder.toast!!.show()
                }
                return@setOnClickListener
            }
            confirmedPinyin = selectedPinyin
            val disableControl = findViewById<SwitchButton>(R.id.sb_disable_control_no_event).isChecked()
            modifyPronunciationInterface.onPronunciationModified(confirmedPinyin, currentPinyin, chineseText, disableControl, startOffset, endOffset, switchOn)
            this.dismiss()
        }
    }

    /**
     * Stores every value before pre-selecting, because the simulated click reads pinyinOne or
     * pinyinTwo. Example: chinese "行", one "xing2", two "hang2" and currentPinyin "hang2" click
     * option two, leave selectedPinyin "hang2" and set the labels "行(xing2) " and "行(hang2) ".
     */
    fun bindPronunciations(chinese: String, switchOnArg: Boolean, currentPinyin: String, startOffsetArg: Int, endOffsetArg: Int, one: String, two: String) {
        this.currentPinyin = currentPinyin
        this.switchOn = switchOnArg
        this.pinyinOne = one
        this.pinyinTwo = two
        findViewById<AppCompatTextView>(R.id.tv_chinese).text = "批量修改文本里“" + chinese + "”" + "的读音"
        chineseText = chinese
        // An empty currentPinyin leaves both markers hidden and no option highlighted, so the user
        // must choose before confirming.
        if (TextUtils.isEmpty(currentPinyin)) {
            findViewById<AppCompatImageView>(R.id.tv_text_default1).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.tv_text_default2).visibility = View.GONE

        } else if (currentPinyin == one) {
            findViewById<ConstraintLayout>(R.id.cl_pronunciation1).performClick()
            findViewById<AppCompatImageView>(R.id.tv_text_default1).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.tv_text_default2).visibility = View.GONE
        } else {
            // performClick runs the option two handler above, which applies its styling and sets
            // selectedPinyin to pinyinTwo.
            findViewById<ConstraintLayout>(R.id.cl_pronunciation2).performClick()
            findViewById<AppCompatImageView>(R.id.tv_text_default2).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.tv_text_default1).visibility = View.GONE
        }
        this.startOffset = startOffsetArg
        this.endOffset = endOffsetArg
        findViewById<AppCompatTextView>(R.id.tv_pronunciation1).text = chinese + "(" + one + ") "
        findViewById<AppCompatTextView>(R.id.tv_pronunciation2).text = chinese + "(" + two + ") "
        // Replaces whatever the simulated click chose with currentPinyin itself. The two differ
        // only when currentPinyin matches neither option.
        selectedPinyin = currentPinyin

    }

    interface ModifyPronunciationListener {
        /**
         * confirmedPinyin is the new choice, currentPinyin is the bound original and modifyAll is
         * the switch's checked state. chineseText, the offsets and switchOn are echoed from
         * bindPronunciations.
         */
        fun onPronunciationModified(
            confirmedPinyin: String,
            currentPinyin: String,
            chineseText: String,
            modifyAll: Boolean,
            startOffset: Int,
            endOffset: Int,
            switchOn: Boolean
        )
    }


}
