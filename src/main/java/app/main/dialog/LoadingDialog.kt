/*
 * Shows a centered loading view with no dimmed background. Neither the back button nor an outside
 * touch can close it, so the code that shows it must also dismiss it.
 */
package app.main.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import com.obroto.audiosynthesis.R

class LoadingDialog(context: Context) : Dialog(context, R.style.AppDialogTheme) {
    init {
        setContentView(R.layout.dialog_loading)
        setCanceledOnTouchOutside(false)
        val params = window?.attributes
        if (params != null) {
            params.gravity = Gravity.CENTER
        }
        window?.attributes = params
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        setCancelable(false)
    }
}
