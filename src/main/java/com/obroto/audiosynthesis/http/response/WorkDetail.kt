/*
 * Serializable full record of one work: title, speaker, copywriting, voice and video files with
 * their status codes, and emotion.
 */
package com.obroto.audiosynthesis.http.response

import java.io.Serializable

class WorkDetail : Serializable {
    var id = 0
    var title = ""
    var speakerId = 0
    var speakerName = ""
    var speakerLogo = ""
    var copyWriting = ""
    var voiceFile = ""
    var videoStatus = 0
    var videoFile = ""
    var createTime: Long = 0
    var emoName = ""
    var emoId = 0
    var voiceStatus = 0
}
