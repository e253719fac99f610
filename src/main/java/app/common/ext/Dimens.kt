package app.common.ext

import android.content.res.Resources

/**
 * dp 转 px
 */
val Float.dp2px: Float
    get() = this * Resources.getSystem().displayMetrics.density
