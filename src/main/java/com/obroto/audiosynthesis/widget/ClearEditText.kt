/*
 * Takes the end drawable given in the layout, or a system fallback, as the clear icon. It shows
 * the icon only while the field is focused and has text, re-checking on every text and focus
 * change. A touch released over the icon's strip at the right edge empties the field.
 */
package com.obroto.audiosynthesis.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

/**
 * 带清除按钮的输入框: 有内容且获得焦点时右侧显示清除图标, 点击清空
 */
class ClearEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    // 布局中设置的右侧图标优先, 否则用系统的清除图标
    private var clearIcon: Drawable? = compoundDrawables[2]
        ?: ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel)

    init {
        // setCompoundDrawables, unlike its intrinsic-bounds variant, draws nothing for a drawable
        // without bounds, so the bounds are set once here.
        clearIcon?.let { it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight) }
        updateClearIcon()
    }

    private fun updateClearIcon() {
        val show = isFocused && !text.isNullOrEmpty()
        val d = compoundDrawables
        // The start, top and bottom drawables are kept as they are, and only the end slot is
        // switched.
        setCompoundDrawables(d[0], d[1], if (show) clearIcon else null, d[3])
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // 父类构造时 clearIcon 尚未初始化
        if (clearIcon != null) updateClearIcon()
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        updateClearIcon()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val icon = compoundDrawables[2]
        // The hit area is as wide as the icon, measured left from the padding edge. Example: width
        // 600, paddingRight 20 and icon 48 give any x of 532 or more. The setText call then hides
        // the icon through onTextChanged.
        if (icon != null && event.action == MotionEvent.ACTION_UP &&
            event.x >= width - paddingRight - icon.bounds.width()
        ) {
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}
