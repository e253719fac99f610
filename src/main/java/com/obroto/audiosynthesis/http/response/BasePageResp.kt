/*
 * Page result holding a total count and a nullable list of items.
 */
package com.obroto.audiosynthesis.http.response

open class BasePageResp<T> {
    var total: Int = 0
    var list: List<T>? = null
}
