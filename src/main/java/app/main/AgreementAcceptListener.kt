/*
 * Reacts to the user agreeing in the privacy dialog by recording the agreement, opening the main
 * screen and closing the start screen.
 */
package app.main

import android.os.Bundle
import app.main.dialog.AgreementDialog
import com.obroto.audiosynthesis.MainActivity
import com.obroto.audiosynthesis.StartAppActivity
import com.blankj.utilcode.util.SPUtils

/**
 * 隐私协议弹框用户同意回调
 *
 * 持有 [StartAppActivity] 的引用，在用户点击"同意"后
 * 标记隐私协议已查看并跳转到主界面
 */
class AgreementAcceptListener(
    val activity: StartAppActivity
) : AgreementDialog.AgreementListener {

    override fun onAgreed() {
        SPUtils.getInstance("config_data").put("HAS_VISIABLE_GUIDE", true)
        val b = Bundle()
        b.putInt("isFromStartApp", 1)
        // The extra isFromStartApp=1 goes to MainActivity, and the start screen finishes
        // afterwards so Back does not return to it.
        MainActivity.start(activity.context, b)
        activity.finish()
    }
}
