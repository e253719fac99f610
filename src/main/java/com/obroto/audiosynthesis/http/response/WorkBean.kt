/*
 * Serializable list entry for one work: its title, text, speaker and creation time.
 */
package com.obroto.audiosynthesis.http.response

import java.io.Serializable

class WorkBean : Serializable {
    var id = 0
    var title = ""
    var content = ""
    var createTime: Long = 0
    var speakerId = 0
    var speakerName = ""
    var speakerLogo = ""

}
