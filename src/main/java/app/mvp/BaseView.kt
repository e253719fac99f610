package app.mvp

/**
 * 功能描述: view基础接口: 统一设置 加载框
 */
interface BaseView {
    /**
     * 显示加载框
     */
    fun showLoading()

    /**
     * 隐藏加载框
     */
    fun hideLoading()
}
