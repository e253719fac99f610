package com.obroto.audiosynthesis

import android.app.Application
import com.blankj.utilcode.util.BusRegistrar
import com.blankj.utilcode.util.Utils

class MyApp : Application() {

    companion object {
        /**
         * 全局 Application, 用于弹出 Toast
         */
        lateinit var application: Application
    }

    override fun onCreate() {
        super.onCreate()
        // This is assigned first. Reading application before onCreate throws
        // UninitializedPropertyAccessException.
        application = this
        Utils.init(this)
        // 注册 BusUtils 订阅者 (代替 bus 插件)
        BusRegistrar.registerAll()
    }
}
