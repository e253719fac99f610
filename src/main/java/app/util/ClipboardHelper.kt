/*
 * Copies text to the system clipboard as unlabeled plain text and confirms with a short toast
 * showing the copy_success string.
 */
package app.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.widget.Toast
import com.obroto.audiosynthesis.MyApp
import com.obroto.audiosynthesis.R

object ClipboardHelper {
    fun copyToClipboard(context: Context, content: String) {
        val clipboardManager: ClipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, content))
        // The message is read through the caller's context, while the toast itself uses MyApp's
        // application context.
        val message: String = context.getString(R.string.copy_success)
        // Above Android 9 a new toast is made for each copy. On 9 and below the single Toast in
        // ToastHolder is created once, then reused by replacing its text and showing it again.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            Toast.makeText(MyApp.application.applicationContext, message, Toast.LENGTH_SHORT)
                .show()
        } else {
            if (ToastHolder.toast == null) {
                ToastHolder.toast =
                    Toast.makeText(MyApp.application.applicationContext, message, Toast.LENGTH_SHORT)
            } else {
                ToastHolder.toast!!.setText(message)
            }
            ToastHolder.toast!!.show()
        }
    }
}
