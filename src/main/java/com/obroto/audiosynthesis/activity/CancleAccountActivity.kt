/*
 * Account-cancellation screen. The user must tick the agreement box and then confirm in a dialog
 * before the presenter is asked to delete the account. The back button and the agreement row use
 * CancleAccountClickListener, and the dialog's cancel button uses DialogCancelListener.
 */
package com.obroto.audiosynthesis.activity

import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.base.NewBasePresenterActivity
import com.obroto.audiosynthesis.presenter.CancleAccountPresenter
import app.main.dialog.ConfirmDialog
import app.main.dialog.DialogCallback

class CancleAccountActivity : NewBasePresenterActivity<CancleAccountPresenter>() {
    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "账号注销"
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(CancleAccountClickListener(0, this))
        findViewById<AppCompatTextView>(R.id.tv_cancle_account).setOnClickListener {
            // If the box is not ticked, only a toast appears and no dialog opens.
            val agree = findViewById<CheckBox>(R.id.cb_agree)
            if (!agree.isChecked) {
                showToast("请先勾选账号注销协议")
                return@setOnClickListener
            }
            val confirmDialog = ConfirmDialog(this)
            confirmDialog.setContent("您确定要注销账号吗？")
            confirmDialog.setConfirmTextColor(resources.getColor(R.color.color_DF393A))
            confirmDialog.setConfirmCallback(object : DialogCallback {
                override fun onAction(dialog: ConfirmDialog) {
                    // The delete request is made first, and then the dialog closes.
                    presenter?.deleteUser()
                    dialog.dismiss()
                }
            })

            confirmDialog.setCancelCallback(DialogCancelListener())
            confirmDialog.show()
        }
        // Tapping anywhere on the agreement row flips the checkbox through listener index 1.
        findViewById<LinearLayout>(R.id.ll_check).setOnClickListener(CancleAccountClickListener(1, this))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cancle_account
    }
}
