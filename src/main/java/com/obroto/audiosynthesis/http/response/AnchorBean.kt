/*
 * Serializable voice-profile record with Chinese and English names, logo, demo URL, level and
 * description. emo holds an optional emotion speaker and is null by default, alongside the hasEmos
 * flag.
 */
package com.obroto.audiosynthesis.http.response

import java.io.Serializable

class AnchorBean : Serializable {
    var id: Int = 0

    var plateSource = ""

    var chName: String = ""
    var enName: String = ""

    var logo: String = ""
    var demoUrl: String = ""

    var level: Int = 0

    var hasEmos = false

    var desc = ""

    var emo: EmoSpeakerBean? = null

    var isPlayer: Boolean = false
}
