/*
 * Serializable entry with one character's position, the character itself and its pinyin.
 */
package com.obroto.audiosynthesis.http.request

import java.io.Serializable

class VoiceReq: Serializable {
    var index = 0
    var word = ""
    var pinyin = ""
}
