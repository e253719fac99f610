/*
 * Paints the text with a linear gradient between two colors read from XML attributes, both
 * defaulting to black. The shader is built in init and rebuilt from onLayout whenever the bounds
 * change, since its end point depends on the width.
 */
package com.obroto.audiosynthesis.widget

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import com.obroto.audiosynthesis.R


class GradientColorTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private var startColor = Color.BLACK
    private var endColor = Color.BLACK

    init {
        setTextColor(Color.WHITE)
        context.obtainStyledAttributes(attrs, R.styleable.GradientColorTextView).let { typedArray ->
            startColor = typedArray.getColor(R.styleable.GradientColorTextView_gradientStartColor, Color.BLACK)
            endColor = typedArray.getColor(R.styleable.GradientColorTextView_gradientEndColor, Color.BLACK)
            typedArray.recycle()
        }
        applyGradient()
    }

    fun applyGradient() {
        // Runs from the top-left corner to (width, lineHeight), e.g. (300, 48), so the color
        // shifts diagonally across the first line. CLAMP repeats the end colors past that point.
        val shader = LinearGradient(
            0f, 0f,
            width.toFloat(), lineHeight.toFloat(),
            startColor, endColor,
            Shader.TileMode.CLAMP
        )
        paint.shader = shader
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            applyGradient()
        }
    }
}
