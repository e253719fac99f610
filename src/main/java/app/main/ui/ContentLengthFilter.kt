package app.main.ui

import android.text.InputFilter

/**
 * 配音内容最多 5000 字
 */
class ContentLengthFilter : InputFilter.LengthFilter(5000)
