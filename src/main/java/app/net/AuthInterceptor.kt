/*
 * Rewrites each outgoing request to carry a JSON Content-Type and a fixed terminal header. When a
 * non-empty token is stored under token in the audio_synthesis_data preferences, it also adds a
 * Bearer Authorization header, then passes the request on.
 */
package app.net

import android.text.TextUtils
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import com.blankj.utilcode.util.SPUtils

/**
 * 拦截器抽取
 */
class AuthInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        // Removing first leaves a single Content-Type, since addHeader appends rather than
        // replaces.
        val builder: Request.Builder = request.newBuilder()
            .removeHeader("Content-Type")
            .addHeader("Content-Type", "application/json")

        if (!TextUtils.isEmpty(SPUtils.getInstance("audio_synthesis_data").getString("token"))) {
            builder.addHeader("Authorization", "Bearer ${SPUtils.getInstance("audio_synthesis_data").getString("token")}")
        }
        builder.addHeader("terminal", "31")
        return chain.proceed(builder.build())
    }
}
