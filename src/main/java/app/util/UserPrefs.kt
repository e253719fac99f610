/*
 * Reads and writes login state and the cached user profile in the audio_synthesis_data
 * preferences, the same store AuthInterceptor reads the token from. The profile is stored as a
 * Gson JSON string under user_info.
 */
package app.util

import android.text.TextUtils
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.obroto.audiosynthesis.http.response.UserInfoBean

/**
 * 统一的用户信息/登录态
 */
object UserPrefs {

    fun getSpUtils(): SPUtils =
        SPUtils.getInstance("audio_synthesis_data")

    fun getToken(): String? =
        getSpUtils().getString("token", "")

    /**
     * Counts as logged in whenever any non-empty token is stored; the token itself is not checked.
     */
    fun isLoggedIn(): Boolean =
        !getToken().isNullOrEmpty()

    fun getUserInfo(): UserInfoBean? {
        val jsonStr = getSpUtils().getString("user_info", "")
        // An empty string, which setUserInfo(null) writes, means no profile, and JSON that fails
        // to parse also returns null.
        if (TextUtils.isEmpty(jsonStr)) return null
        return try {
            Gson().fromJson(jsonStr, UserInfoBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun setUserInfo(info: UserInfoBean?) {
        if (info == null) {
            getSpUtils().put("user_info", "")
        } else {
            getSpUtils().put("user_info", Gson().toJson(info))
        }
    }
}
