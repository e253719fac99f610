/*
 * Asks the user for a new work name and hands the trimmed, non-empty name to a listener. Only the
 * close icon dismisses the dialog. Back and outside taps are disabled, and confirming leaves the
 * dialog open.
 */
package app.main.dialog

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.util.ToastHolder
import com.obroto.audiosynthesis.MyApp
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.widget.ClearEditText

class RenameWorkDialog(context: Context, var renameWorkListener: RenameWorkListener) :
    Dialog(context, R.style.AppDialogTheme) {

    init {
        setContentView(R.layout.dialog_rename_work)
        findViewById<AppCompatTextView>(R.id.tv_confirm).setOnClickListener {
            // The field is looked up on each tap, so its text is read at the moment of confirming.
            val editText = findViewById<ClearEditText>(R.id.et_device_code)
            // After trimming, input of only spaces counts as empty, and the listener receives the
            // name without surrounding whitespace.
            val name = editText.text.toString().trim()
            if (TextUtils.isEmpty(name)) {
                // A new toast is made above API 28. Otherwise the shared ToastHolder toast is
                // created once and reused with its text replaced.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    Toast.makeText(MyApp.application.applicationContext, "请输入作品名称", Toast.LENGTH_SHORT).show()

                } else {
                    if (ToastHolder.toast == null) {

                        ToastHolder.toast = Toast.makeText(MyApp.application.applicationContext, "请输入作品名称", Toast.LENGTH_SHORT)

                    } else {

                        ToastHolder.toast!!.setText("请输入作品名称")
                    }
                    ToastHolder.toast!!.show()
                }
                return@setOnClickListener
            }
            renameWorkListener.onRenameConfirmed(name)
        }
        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener { this.dismiss() }
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    interface RenameWorkListener {
        fun onRenameConfirmed(name: String)
    }
}
