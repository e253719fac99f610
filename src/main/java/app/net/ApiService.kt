/*
 * Declares generic Retrofit endpoints where the whole relative URL arrives as the path argument,
 * one method per HTTP verb and parameter shape. Each returns an Observable of the raw
 * ResponseBody, which RequestExecutor later parses.
 */
package app.net

import io.reactivex.rxjava3.core.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Api网络请求接口: 按路径请求
 *
 */
interface ApiService {
    /**
     * Post方式请求
     *
     * @param path 请求路径
     * @param param 请求参数
     * @return 请求数据
     */
    @POST("{path}")
    fun postJson(@Path(value = "path", encoded = true) path: String, @Body param: Any?): Observable<ResponseBody>

    /**
     * encoded = true keeps slashes in the path as written instead of escaping them, so nested
     * paths such as a/b/c reach the server intact.
     */
    @POST("{path}")
    fun post(@Path(value = "path", encoded = true) path: String): Observable<ResponseBody>

    @GET("{path}")
    fun get(@Path(value = "path", encoded = true) path: String): Observable<ResponseBody>

    @GET("{path}")
    fun getWithParams(@Path(value = "path", encoded = true) path: String, @QueryMap params: Map<String, String>): Observable<ResponseBody>

    /**
     * The map is sent as URL query parameters even on PUT, and no request body is attached.
     */
    @PUT("{path}")
    fun putWithParams(@Path(value = "path", encoded = true) path: String, @QueryMap params: Map<String, String>): Observable<ResponseBody>

    @PUT("{path}")
    fun put(@Path(value = "path", encoded = true) path: String): Observable<ResponseBody>

    @DELETE("{path}")
    fun delete(@Path(value = "path", encoded = true) path: String): Observable<ResponseBody>
}
