/*
 * Builds the presenter by reflection from the class's first type argument and attaches it before
 * any hook runs. It then calls the view hooks, the listener hooks and the data hooks in a fixed
 * order from onCreate, and detaches the presenter in onDestroy. The hooks share the presenter, a
 * lazily made loading dialog and a view cache that lives as long as the activity.
 */
package com.obroto.audiosynthesis.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.main.dialog.LoadingDialog
import app.mvp.BasePresenter
import app.mvp.BaseView
import java.lang.reflect.ParameterizedType

/**
 * 功能描述: Activity基类, 由泛型参数创建presenter并绑定/解绑, 按 视图 -> 监听 -> 数据 的顺序调用钩子
 */
abstract class NewBasePresenterActivity<P : BasePresenter<*>> : AppCompatActivity(), BaseView {

    var presenter: P? = null
    val mPresenter: P? get() = presenter

    val context: Context get() = this

    private var loadingDialog: LoadingDialog? = null
    private val viewCache = HashMap<Int, View?>()

    abstract fun getLayoutId(): Int

    // 视图
    open fun initView() {}
    open fun initViews() {}
    open fun setupViews() {}
    open fun setupSpans() {}
    open fun initAgreement() {}

    // 监听
    open fun initListener() {}
    open fun initListeners() {}
    open fun bindListeners() {}

    // 数据
    open fun initData() {}
    open fun loadData() {}
    open fun loadWorkDetail() {}
    open fun refreshTokenIfNeeded() {}

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // Requires the concrete activity to extend this class directly with a concrete presenter
        // class as the type argument. A further subclass or a type variable makes the cast throw.
        // The presenter class needs a no-argument constructor.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        presenter = (type as Class<P>).getDeclaredConstructor().newInstance()
        presenter?.attachView(this)
        // setupSpans 用到 initView 中创建的 SpanUtils
        initView()
        initViews()
        setupViews()
        setupSpans()
        initAgreement()
        initListener()
        initListeners()
        bindListeners()
        initData()
        loadData()
        loadWorkDetail()
        refreshTokenIfNeeded()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    override fun showLoading() {
        // One dialog is created on first use and then reused for every later show and dismiss.
        if (loadingDialog == null) loadingDialog = LoadingDialog(this)
        loadingDialog!!.show()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    fun showMessage(msg: String) = showToast(msg)

    fun showDownloadFailed() = showToast("下载失败")

    fun onDownloadFailed() = showDownloadFailed()

    /**
     * getOrPut does not keep null results, so an id that was not found is looked up again on the
     * next call.
     */
    fun findCachedViewById(id: Int): View? = viewCache.getOrPut(id) { findViewById<View>(id) }
}
