/*
 * Serializable emotion-speaker entry with a nullable id, names and logo, and a selection status
 * that starts at -1.
 */
package com.obroto.audiosynthesis.http.response

import java.io.Serializable

//情绪发音人
class EmoSpeakerBean : Serializable {

    var id: String? = null

    var chName: String = ""
    var enName: String = ""
    var logo: String = ""

    //选中状态，初始是-1
    var isSelectStatus: Int = -1

}
