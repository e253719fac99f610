/*
 * A single action hook that ConfirmDialog's buttons call, passing the dialog itself.
 */
package app.main.dialog

interface DialogCallback {
    fun onAction(dialog: ConfirmDialog)
}
