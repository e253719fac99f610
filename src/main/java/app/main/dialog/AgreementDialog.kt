/*
 * Shows a privacy consent dialog that cannot be cancelled, with two clickable links to the
 * agreement pages in its text. Agreeing calls the listener's onAgreed before the dialog closes.
 */
package app.main.dialog

import android.app.Dialog
import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import app.common.AppManager
import com.blankj.utilcode.util.SpanUtils
import com.obroto.audiosynthesis.R

/**
 * 隐私协议弹框
 * 用户同意/拒绝隐私政策
 */
class AgreementDialog(context: Context, var agreementListener: AgreementListener) : Dialog(context, R.style.AppDialogTheme) {

    lateinit var spanUtils: SpanUtils

    init {
        setContentView(R.layout.dialog_agreement)
        // Back and outside taps are disabled, so the dialog closes only through one of its two
        // buttons.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        spanUtils = SpanUtils.with(findViewById<AppCompatTextView>(R.id.tv_agreement))
        spanUtils.append("我们深知个人信息对您的重要性，我们会根据您使用的具体功能，收集必要的用户信息.我们坚决保障您的隐私信息安全.未经您的同意，我们不会向第三方公司提供.请在使用我们软件之前，请仔细阅读以下协议：")
        // Each color or click span applies to the segment appended just before it, so every append
        // must come before its styling calls.
        spanUtils.setForegroundColor(this.context.resources.getColor(R.color.color_3D3C4D))
        spanUtils.append("《用户协议》")
        spanUtils.setForegroundColor(this.context.resources.getColor(R.color.color_6457FF))
        spanUtils.setClickSpan(UserAgreementSpan(this))
        spanUtils.append("《隐私政策》")
        spanUtils.setForegroundColor(this.context.resources.getColor(R.color.color_6457FF))
        spanUtils.setClickSpan(PrivacyPolicySpan(this))
        // create() applies the accumulated styled text to the tv_agreement view passed to with().
        spanUtils.create()

        findViewById<AppCompatTextView>(R.id.tv_confirm).setOnClickListener {
            agreementListener.onAgreed()
            dismiss()
        }
        findViewById<AppCompatTextView>(R.id.tv_cancel).setOnClickListener {
            // Declining exits the app and then closes the dialog without calling the listener.
            AppManager.exitApp()
            dismiss()
        }
    }

    /**
     * 隐私协议弹框用户操作回调接口
     * - 用户点击"同意"后回调通知外部处理
     */
    interface AgreementListener {
        fun onAgreed()
    }
}
