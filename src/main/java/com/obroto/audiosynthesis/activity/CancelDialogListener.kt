/*
 * Dialog callback that only dismisses the dialog it is given, used as a cancel action.
 */
package com.obroto.audiosynthesis.activity

import app.main.dialog.ConfirmDialog
import app.main.dialog.DialogCallback

class CancelDialogListener: DialogCallback
{
    override fun onAction(dialog: ConfirmDialog)
    {
        dialog.dismiss()
    }
}
