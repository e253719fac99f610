/*
 * Builds a two-button confirm prompt on the shared dialog layout, with the title always set to the
 * tip string. Callers chain the setters, each of which returns the same dialog, and then call
 * show. Each button passes the dialog to its DialogCallback, so closing the dialog is up to that
 * callback.
 */
package app.main.dialog

import android.app.Dialog
import android.content.Context
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.obroto.audiosynthesis.R

class ConfirmDialog(context: Context) : Dialog(context, R.style.AppDialogTheme) {
    init {
        setContentView(R.layout.dialog_common)
        val tvTitle: TextView = findViewById(R.id.tv_title)
        tvTitle.text = context.getText(R.string.tip)
    }

    /**
     * A null callback still installs a click listener, so the button then does nothing, not even
     * dismiss.
     */
    fun setCancelCallback(callback: DialogCallback?): ConfirmDialog {
        val btnCancel : AppCompatTextView = findViewById(R.id.btn_cancel)
        btnCancel.setOnClickListener {
            callback?.onAction(this)
        }
        return this
    }

    fun setConfirmCallback(callback: DialogCallback?): ConfirmDialog {
        val btnConfirm : AppCompatTextView = findViewById(R.id.btn_confirm)
        btnConfirm.setOnClickListener {
            callback?.onAction(this)
        }
        return this
    }

    fun setConfirmTextColor(color: Int): ConfirmDialog {
        val btnConfirm : AppCompatTextView = findViewById(R.id.btn_confirm)
        btnConfirm.setTextColor(color)
        return this
    }

    fun setContent(content: String?): ConfirmDialog {
        val tvContent : TextView = findViewById(R.id.tv_content)
        tvContent.text = content
        return this
    }

    /**
     * Stretches the window to full width and lets its height follow the content before showing.
     * When there is no window, the dialog keeps the size its theme gives it.
     */
    override fun show() {
        if (window != null) {
            val params = window!!.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            window!!.attributes = params
        }
        super.show()
    }
}
