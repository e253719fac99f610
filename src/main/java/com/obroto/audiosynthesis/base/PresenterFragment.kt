/*
 * Creates and attaches the presenter by reflection in onCreate, before any view exists. It then
 * runs the view, listener and data hooks in onViewCreated, once for each view the fragment
 * creates. The view cache is tied to the view's lifetime and is emptied in onDestroyView, while
 * the presenter lives until onDestroy. The loading dialog and the toasts need the fragment to be
 * attached, because they use requireContext.
 */
package com.obroto.audiosynthesis.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.main.dialog.LoadingDialog
import app.mvp.BasePresenter
import app.mvp.BaseView
import java.lang.reflect.ParameterizedType

/**
 * 功能描述: Fragment基类, 由泛型参数创建presenter并绑定/解绑, 视图创建后按 视图 -> 监听 -> 数据 的顺序调用钩子
 */
abstract class PresenterFragment<P : BasePresenter<*>> : Fragment(), BaseView {

    var presenter: P? = null
    val mPresenter: P? get() = presenter

    private var loadingDialog: LoadingDialog? = null
    private val viewCache = HashMap<Int, View?>()

    abstract fun getLayoutId(): Int

    open fun initViews() {}
    open fun setupViews() {}
    open fun initListener() {}
    open fun initListeners() {}
    open fun bindListeners() {}
    open fun updateUserInfo() {}
    open fun loadData() {}
    open fun loadRecommendations() {}
    open fun registerEventBus() {}

    open fun clearViewCache() {
        viewCache.clear()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires the fragment to extend this class directly with a concrete presenter class, and
        // that class needs a no-argument constructor. Otherwise the cast or newInstance throws.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        presenter = (type as Class<P>).getDeclaredConstructor().newInstance()
        presenter?.attachView(this)
        // 与 onDestroy 中的注销成对
        registerEventBus()
    }

    /**
     * Inflates without attaching, because the fragment manager adds the returned view to the
     * container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupViews()
        initListener()
        initListeners()
        bindListeners()
        updateUserInfo()
        loadData()
        loadRecommendations()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy. Clearing them makes the next
        // onViewCreated look them up again in the new view.
        clearViewCache()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    override fun showLoading() {
        // The dialog is built once with the first attached context and reused afterwards.
        if (loadingDialog == null) loadingDialog = LoadingDialog(requireContext())
        loadingDialog!!.show()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    fun resetLoadingState() = hideLoading()

    fun finishLoading() = hideLoading()

    fun showToast(msg: String) {
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
    }

    fun showMessage(msg: String) = showToast(msg)

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T = viewCache.getOrPut(id) { requireView().findViewById<View>(id) } as T

    fun findCachedViewById(id: Int): View? = findViewCached(id)
}
