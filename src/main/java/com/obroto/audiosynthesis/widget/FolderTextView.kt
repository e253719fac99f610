package com.obroto.audiosynthesis.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 作品文案的文本框 (调用方只设置 text)
 */
class FolderTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
