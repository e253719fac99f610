/*
 * Contract RequestExecutor drives: onStart, then onResponse or onFailure; entry is the Gson target
 * type.
 */
package app.net

import java.lang.reflect.Type

/**
 * 请求回调接口
 */
interface ResponseCallback<T> {
    val entry: Type?
    fun onResponse(data: T)
    fun onFailure(errorCode: String, errorMsg: String)
    fun onStart()
}
