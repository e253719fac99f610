/*
 * Asks for confirmation before deleting MyWorkActivity's selected work. Confirm passes the work's
 * id to the presenter's deleteWork and closes the dialog; cancel only closes it.
 */
package app.polyphonic

import android.view.View
import app.main.dialog.ConfirmDialog
import app.main.dialog.DialogCallback
import com.obroto.audiosynthesis.activity.MyWorkActivity

class DeleteWorkClickListener(
    private val activity: MyWorkActivity
) : View.OnClickListener {

    class DismissCallback : DialogCallback {
        override fun onAction(dialog: ConfirmDialog) {
            dialog.dismiss()
        }
    }

    override fun onClick(view: View?) {
        val dialog = ConfirmDialog(activity)
        dialog.setContent("确认要删除该作品吗？")
        dialog.setConfirmCallback(object : DialogCallback {
            override fun onAction(dialog: ConfirmDialog) {
                // The id is read when confirm is pressed, not when the dialog opens. With no
                // selected work, it becomes the string "null".
                activity.presenter?.deleteWork(activity.selectedWork?.id.toString())
                dialog.dismiss()
            }
        })
        dialog.setCancelCallback(DismissCallback())
        dialog.show()
    }
}
