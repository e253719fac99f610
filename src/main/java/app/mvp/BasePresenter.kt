package app.mvp

/**
 * 功能描述: presenter基类,只做绑定和解绑,以及保存BaseView操作
 */
open class BasePresenter<V : BaseView> {
    /**
     * The view is null while detached.
     */
    var baseView: V? = null

    /**
     * 绑定 BaseView
     */
    fun attachView(view: BaseView) {
        // This is an unchecked cast, so a view that is not a V fails only when baseView is used as
        // a V.
        baseView = view as V
    }

    fun logout() {}

    /**
     * 判断 BaseView 是否为空
     */
    fun checkAttach(): Boolean {
        // This returns true when no view is attached.
        return baseView == null
    }

    /**
     * 解绑 BaseView
     */
    fun detachView() {
        baseView = null
    }
}
