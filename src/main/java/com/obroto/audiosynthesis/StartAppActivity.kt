/*
 * Splash screen. On the first run it shows an agreement dialog; once a stored flag says the guide
 * has been seen, it moves on to the main screen after one second. The navigation and the
 * acceptance are done by NavigateToMainRunnable and AgreementAcceptListener, and both are given
 * this activity.
 */
package com.obroto.audiosynthesis

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.obroto.audiosynthesis.base.NewBasePresenterActivity
import com.obroto.audiosynthesis.presenter.StartAppPresenter
import app.main.AgreementAcceptListener
import app.main.NavigateToMainRunnable
import app.main.dialog.AgreementDialog
import com.gyf.immersionbar.ImmersionBar
import com.blankj.utilcode.util.SPUtils

class StartAppActivity : NewBasePresenterActivity<StartAppPresenter>() {

    /**
     * A main-looper handler, so the delayed navigation runs on the UI thread and can be cancelled
     * in onDestroy.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var guideDialog: AgreementDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_start_app
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 初始化状态栏
        ImmersionBar.with(this)
            .transparentStatusBar()
            .transparentNavigationBar()
            .transparentBar()
            .statusBarDarkFont(true, 0.2F)
            .init()

        // 显示用户协议弹窗
        val sharedPreferencesUtil = SPUtils.getInstance("config_data")
        // Read from the "config_data" preferences with a default of false, so a fresh install
        // shows the dialog.
        if (sharedPreferencesUtil.getBoolean("HAS_VISIABLE_GUIDE", false)) {
            handler.postDelayed(NavigateToMainRunnable(this), 1000)
        } else {
            guideDialog = AgreementDialog(this, AgreementAcceptListener(this))
            guideDialog!!.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback, so a delayed navigation cannot run after
        // this activity is gone.
        handler.removeCallbacksAndMessages(null)
        guideDialog?.dismiss()
    }
}
