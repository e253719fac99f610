package com.obroto.audiosynthesis

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.StartApp
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Runs the main looper until [done] holds: requests run on io threads and post their answers back. */
fun waitUntil(done: () -> Boolean) {
    // A ten-second cap makes a condition that never holds fail with "timed out" instead of
    // hanging.
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // Runs 50 ms of looper time, then sleeps 20 ms of real time so io threads can post their
        // answers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
}

/** A first launch: utilcode's SPUtils keeps its preferences across Robolectric's tests, so they are emptied. */
fun clearStoredData() {
    SPUtils.getInstance("audio_synthesis_data").clear(true)
    SPUtils.getInstance("config_data").clear(true)
}

/** A request straight to the stand-in backend (the test's own set-up); answers the whole envelope. */
fun call(method: String, path: String, body: String? = null, token: String? = null): JsonObject {
    val c = URL(StartApp.backend().baseUrl() + path).openConnection() as HttpURLConnection
    c.requestMethod = method
    // The Bearer header is sent only when a token is given: the SMS calls go without one.
    token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
    if (body != null) {
        c.doOutput = true
        c.outputStream.use { it.write(body.toByteArray()) }
    }
    // HttpURLConnection throws here on an error status instead of returning the envelope.
    return c.inputStream.reader().use { Gson().fromJson(it, JsonObject::class.java) }
}

/** Boots the device, signs a fresh user in by SMS and stores the login as the app does; makes [works] works; [vip] pays an order. */
fun signedInUser(works: Int = 0, vip: Boolean = false): String {
    StartApp.bootDevice()
    // A random number signs up a new user on every call. Eight digits after 139 give eleven, e.g.
    // 13912345678.
    val mobile = "139" + (10_000_000..99_999_999).random()
    call("POST", "app-api/member/auth/send-sms-code", """{"mobile":"$mobile"}""")
    // The code is the last word of the newest log line for this mobile.
    val code = StartApp.backend().log().last { it.startsWith("sms code for $mobile") }.substringAfterLast(' ')
    val login = call("POST", "app-api/member/auth/sms-login", """{"mobile":"$mobile","code":"$code"}""")["data"].asJsonObject
    val token = login["accessToken"].asString
    SPUtils.getInstance("audio_synthesis_data").put("token", token)
    SPUtils.getInstance("audio_synthesis_data").put("refresh_token", login["refreshToken"].asString)
    // The order is paid before the user is fetched, so the stored user info already shows the
    // membership.
    if (vip) StartApp.backend().markOrderPaid(call("POST", "app-api/trade/order/create", """{"packageInfoId":"1"}""", token)["data"].asJsonObject["id"].asString)
    // Stored as the raw JSON text of the data field.
    SPUtils.getInstance("audio_synthesis_data").put("user_info", call("GET", "app-api/member/user/get", token = token)["data"].toString())
    // Works are made in order 1..n, so work n is the newest.
    for (i in 1..works) call("POST", "app-api/voice/compose", """{"copyWriting":"作品第${i}号","speaker":"xiaoyun"}""", token)
    return token
}

inline fun <reified T : Activity> open(extras: Intent.() -> Unit = {}): T =
    StartApp.start(Intent(RuntimeEnvironment.getApplication(), T::class.java).apply(extras)) as T
