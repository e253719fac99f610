/*
 * Default ResponseCallback that shows a loading indicator on start and hides it on success or
 * failure, but only when a BaseView was supplied and isShowLoading is true. On failure it also
 * shows errorMsg as a short Toast. Subclasses override onResponse to use the data and can call
 * super to hide the loader.
 */
package app.net

import android.os.Build
import android.widget.Toast
import app.mvp.BaseView
import app.util.ToastHolder
import com.obroto.audiosynthesis.MyApp
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * 功能描述: 请求回调基类, 按需显示和隐藏加载框
 */
open class BaseCallback<T> : ResponseCallback<T> {

    private var baseView: BaseView? = null // 需要此项进行loading显示
    var isShowLoading = true // 默认显示loading

    constructor() {} // 默认无参构造器
    constructor(baseView: BaseView?) {
        this.baseView = baseView
    }

    constructor(baseView: BaseView?, isShowLoading: Boolean) {
        this.baseView = baseView
        this.isShowLoading = isShowLoading
    }

    /**
     * Reads the generic argument of the runtime class's direct superclass: an anonymous object :
     * BaseCallback<Foo>() yields Foo, while a plain BaseCallback<Foo>() has Object as superclass
     * and yields null.
     */
    override val entry: Type?
        get() {
            val superClass = this.javaClass.genericSuperclass
            return if (superClass is ParameterizedType) {
                //如果superClass是ParameterizedType就返回第一个泛型参数
                superClass.actualTypeArguments[0]
            } else null
        }

    /**
     * 网络请求出错时执行
     */
    override fun onFailure(errorCode: String, errorMsg: String) {
        if (isShowLoading && baseView != null) {
            baseView!!.hideLoading()
            //失败都隐藏，展示提示框
        }

        // Above API 28 a new Toast is made for every failure; on older versions one shared
        // ToastHolder.toast is created once and then has its text replaced before each show.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) { //28
            Toast.makeText(MyApp.application.applicationContext, errorMsg, Toast.LENGTH_SHORT).show()
        } else {
            if (ToastHolder.toast == null) {
                ToastHolder.toast = Toast.makeText(MyApp.application.applicationContext, errorMsg, Toast.LENGTH_SHORT)
            } else {
                ToastHolder.toast!!.setText(errorMsg)
            }
            ToastHolder.toast!!.show()
        }
    }

    /**
     * 正常收到数据时执行
     */
    override fun onResponse(data: T) {
        if (isShowLoading && baseView != null) {
            baseView!!.hideLoading()
        }
    }

    /**
     * 请求开始时执行
     */
    override fun onStart() {
        if (isShowLoading && baseView != null) {
            baseView!!.showLoading()
        }
    }
}
