/*
 * Serializable request body holding the text, a pause time kept as a string, and per-character
 * pronunciation overrides.
 */
package com.obroto.audiosynthesis.http.request

import java.io.Serializable

class VoiceContentReq: Serializable {
     var text: String = ""
    var pauseTime: String = "1.0"
    var polyphones: List<VoiceReq> = arrayListOf()
}
