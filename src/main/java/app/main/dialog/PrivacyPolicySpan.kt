/*
 * A clickable span for the privacy policy link. A tap opens WebViewActivity with a title and a
 * page address, and the link is drawn in the brand color with no underline or shadow.
 */
package app.main.dialog

import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.activity.WebViewActivity

/**
 * 隐私政策链接 ClickableSpan
 * 点击后跳转到隐私政策 WebView 页面
 */
class PrivacyPolicySpan(val dialog: AgreementDialog) : ClickableSpan() {
    override fun onClick(widget: View) {
        val b = Bundle()
        b.putString("titleStr", "隐私政策")
        b.putString("url", "https://www.app-terms.example/privacy.html/")
        WebViewActivity.launch(dialog.context, b)
    }

    override fun updateDrawState(ds: TextPaint) {
        // Runs the default link styling first, so the color, underline and shadow changes below
        // override it.
        super.updateDrawState(ds)
        // 去掉下划线
        ds.color = dialog.context.resources.getColor(R.color.color_6457FF)
        ds.isUnderlineText = false
        ds.clearShadowLayer()
    }
}
