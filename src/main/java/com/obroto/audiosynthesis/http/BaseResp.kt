/*
 * Response envelope with a nullable code, a nullable message and a payload of type T.
 */
package com.obroto.audiosynthesis.http

open class BaseResp<T> {
    var code: String? = null
    var msg: String? = null
    var data: T? = null
}
