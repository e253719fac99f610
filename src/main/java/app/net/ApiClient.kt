/*
 * Builds the app's Retrofit-backed ApiService. It first sets up an OkHttpClient with 60-second
 * connect, write and read timeouts, the AuthInterceptor, the platform's default trust manager and
 * no proxy. It then wraps that client in Retrofit with RxJava3 call adapters and Gson conversion.
 * One instance is kept in a nested holder object and exposed through the companion's shared, and
 * its service is created once in the constructor. The base URL comes from the app.base_url system
 * property, with a fixed default when the property is unset.
 */
package app.net

import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.net.Proxy
import java.security.KeyStore
import java.security.SecureRandom
import java.util.Arrays
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Retrofit客户端抽取
 */

class ApiClient {
    /**
     * Built during construction, so creating an ApiClient builds a whole OkHttp client and
     * Retrofit instance, while each call to getRetrofit builds a fresh one.
     */
    val service: ApiService =
        getRetrofit().create(ApiService::class.java)

    companion object {
        // Every read returns the same instance held by SingletonHolder.
        val shared: ApiClient = SingletonHolder.client
    }

    private object SingletonHolder {
        val client = ApiClient()
    }

    /**
     * 构建Retrofit
     */
    fun getRetrofit(): Retrofit {
        val okHttpClientBuilder: OkHttpClient.Builder = OkHttpClient.Builder()
        okHttpClientBuilder.connectTimeout(60, TimeUnit.SECONDS) //连接超时
            .writeTimeout(60, TimeUnit.SECONDS) //写入超时
            .readTimeout(60, TimeUnit.SECONDS) //读取超时
            .addInterceptor(AuthInterceptor())

        // Runs before build so that the socket factory and trust manager are part of the client
        // handed to Retrofit.
        setSsl(okHttpClientBuilder)
        /**取消代理*/
        okHttpClientBuilder.proxy (Proxy.NO_PROXY)  // 禁用代理

        // Retrofit rejects a base URL that does not end in a slash, so the default ends in one and
        // any app.base_url override must too.
        val retrofitBuilder = Retrofit.Builder()
            .baseUrl(System.getProperty("app.base_url", "https://www.voice-api.example/"))
            .client(okHttpClientBuilder.build())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .addConverterFactory(
                GsonConverterFactory.create(
                    Gson()
                )
            )
        return retrofitBuilder.build()
    }

    /**
     * Gets the platform's default trust manager, creates an SSL context around it and installs
     * both into the builder.
     */
    private fun setSsl(okHttpClientBuilder: OkHttpClient.Builder) {
        var trustManager: X509TrustManager?
        try {
            val trustManagerFactory: TrustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory use the system's default trusted certificates.
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers: Array<TrustManager> = trustManagerFactory.trustManagers
            // Throws IllegalStateException unless exactly one manager comes back and it is an
            // X509TrustManager; the catch below then leaves trustManager null.
            check(!(trustManagers.size != 1 || trustManagers[0] !is X509TrustManager)) { "Unexpected default trust managers:" + Arrays.toString(trustManagers) }
            trustManager = trustManagers[0] as X509TrustManager
        } catch (e: Exception) {
            e.printStackTrace()
            trustManager = null
        }

        var sslSocketFactory: SSLSocketFactory? = null
        try {
            val sslContext = SSLContext.getInstance("SSL")
            // 指定信任管理器
            sslContext.init(null, trustManager?.let { arrayOf<TrustManager>(it) }, SecureRandom())
            // 指定HTTPS套接字工程
            sslSocketFactory = sslContext.socketFactory
        } catch (e: java.lang.Exception) {
            // Any failure creating or initializing the context surfaces as an unchecked exception
            // from getRetrofit and the ApiClient constructor.
            throw RuntimeException(e)
        }

        // 设置okhttpClient参数
        okHttpClientBuilder.sslSocketFactory(sslSocketFactory!!, trustManager!!)
    }
}
