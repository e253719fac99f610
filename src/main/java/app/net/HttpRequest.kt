/*
 * Top-level shortcuts that build a call on the shared ApiService and hand it, with the callback,
 * to RequestExecutor.instance. Each returns the Disposable at once, after callback.onStart has
 * already run on the calling thread; disposing it stops delivery of the result.
 */
package app.net

import io.reactivex.rxjava3.disposables.Disposable

/**
 * Taken from ApiClient.shared once, when this file's top-level properties are first initialized.
 */
val api: ApiService = ApiClient.shared.service
/**
 * 功能描述: 封装简单请求
 */

fun <T> postJson(url: String, param: Any?, callback: ResponseCallback<T>): Disposable {
    return RequestExecutor.instance.execute<T>(api.postJson(url, param), callback)
}

fun <T> delete(url: String, callback: ResponseCallback<T>): Disposable {
    return RequestExecutor.instance.execute<T>(api.delete(url), callback)
}

fun <T> get(url: String, callback: ResponseCallback<T>): Disposable {
    return RequestExecutor.instance.execute<T>(api.get(url), callback)
}

fun <T> getWithParams(url: String,map:Map<String,String>, callback: ResponseCallback<T>): Disposable {
    return RequestExecutor.instance.execute<T>(api.getWithParams(url,map), callback)
}


fun <T> putWithParams(url: String,map:Map<String,String>, callback: ResponseCallback<T>): Disposable {
    return RequestExecutor.instance.execute<T>(api.putWithParams(url,map), callback)
}
