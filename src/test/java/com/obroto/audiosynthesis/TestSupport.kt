package com.obroto.audiosynthesis

import android.os.Looper
import com.blankj.utilcode.util.SPUtils
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper until [done] holds: requests run on io threads and post their answers back. */
fun waitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
}

/** A first launch: utilcode's SPUtils keeps its preferences across Robolectric's tests, so they are emptied. */
fun clearStoredData() {
    SPUtils.getInstance("audio_synthesis_data").clear(true)
    SPUtils.getInstance("config_data").clear(true)
}
