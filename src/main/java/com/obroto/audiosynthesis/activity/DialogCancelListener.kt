/*
 * Dialog callback that only dismisses the dialog it receives; it serves as a cancel action.
 */
package com.obroto.audiosynthesis.activity

import app.main.dialog.ConfirmDialog
import app.main.dialog.DialogCallback

class DialogCancelListener : DialogCallback {
        override fun onAction(dialog: ConfirmDialog) {
            dialog.dismiss()
        }
    }
