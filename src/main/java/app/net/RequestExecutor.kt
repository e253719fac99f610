/*
 * Runs a Retrofit call and turns its outcome into ResponseCallback calls. onStart fires
 * synchronously, the body is read and parsed with Gson on the io scheduler, and results reach the
 * callback on the Android main thread. A parsed BaseResp is split by its code into success or
 * failure; any other parsed type goes straight to onResponse. Transport, parse and callback errors
 * are mapped to fixed messages.
 */
package app.net

import android.annotation.SuppressLint
import com.google.gson.Gson
import com.obroto.audiosynthesis.http.BaseResp
import com.blankj.utilcode.util.LogUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import java.net.HttpURLConnection
import okhttp3.ResponseBody
import retrofit2.HttpException

/**
 * 功能描述: 网络请求执行 单例模式
 */
class RequestExecutor {
    /**
     * 通用的方法的服务器请求实现
     */
    @SuppressLint("CheckResult")
    fun <T> execute(observable: Observable<ResponseBody>, callback: ResponseCallback<T>): Disposable {
        // Shared by both subscribe lambdas; both run on the main thread, so no synchronization is
        // needed.
        var responseDelivered = false
        // Runs on the caller's thread before subscribing, so a BaseCallback shows loading even if
        // the request fails immediately.
        callback.onStart()

        return observable.subscribeOn(Schedulers.io())
            .map(Function<ResponseBody, Any> { responseBody ->
                val bodyStr = responseBody.string()
                // The body is parsed into callback.entry, so T must match that type. A null entry
                // or malformed JSON goes to the error branch with responseDelivered still false.
                Gson().fromJson<Any>(
                    bodyStr,
                    callback.entry
                )
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t ->
                    responseDelivered = true

                    // Example: a body with code "0" gives onResponse with the whole BaseResp; code
                    // "1001" with msg "bad" gives onFailure("1001", "bad").
                    if (t is BaseResp<*>){
                        //流程正常,判断服务器是否返回正常
                        if (t.code == "0") { //服务器流程处理成功
                            LogUtils.d("RESP SUCCESS")
                            //把到这里的数据给回调callback.onResponse出去 然后每一个网络请求就会用到这个T用类去接收
                            callback.onResponse(t as T)
                        } else { //服务器返回错误提示
                            LogUtils.d("RESP FAIL")
                            // A null code or msg becomes an empty string, since onFailure takes
                            // non-null values.
                            val code = t.code ?: ""
                            val msg = t.msg ?: ""
                            callback.onFailure(code, msg)
                        }

                    }else{
                        //没有 CODE  DATA  MSG这种返回体就是普通的数据
                        LogUtils.d("NO BASE_RESP")
                        callback.onResponse(t as T)
                    }

                }, { throwable ->
                    throwable.printStackTrace()
                    // responseDelivered is only set by the success handler, so this branch covers
                    // exceptions thrown by the callbacks themselves.
                    if (responseDelivered) {
                        //网络通讯正常,但是解析错误等问题
                        callback.onFailure("", "数据错误")
                    } else if (throwable is HttpException) {
                        //网络通讯出错
                        if (throwable.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            // HTTP 401 reports an empty code and message; any other HTTP status
                            // reports the timeout text, and non-HTTP errors such as IO or JSON
                            // failures fall through to the connection-failed text.
                            callback.onFailure(
                                "",
                                ""
                            )
                        } else {
                            callback.onFailure(
                                "",
                                "网络连接超时，请稍候重试"
                            )
                        }
                    } else {
                        //网络通讯出错
                        callback.onFailure(
                            "",
                            "网络连接失败，请稍候重试"
                        )
                    }
                })
    }

    /**
     * Created eagerly with the companion; every helper in HttpRequest shares this one instance.
     */
    companion object {
        /**
         * 单例模式
         */
        val instance = RequestExecutor()
    }
}
