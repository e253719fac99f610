/*
 * Serializable category with an id, a name and a selection flag that defaults to false.
 */
package com.obroto.audiosynthesis.http.response

import java.io.Serializable

class CategoryBean : Serializable {
    var id: Int = 0
    var isSelect = false
    var name = ""
}
