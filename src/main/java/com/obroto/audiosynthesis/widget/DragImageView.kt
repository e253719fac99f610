/*
 * An ImageView that the user can drag around the screen and that reports a plain tap to
 * viewClickListener. onMeasure caches the view size, the real display width and a bottom limit,
 * and onTouchEvent clamps every move against these cached values, so a measure pass must happen
 * before dragging. A gesture records its start point on ACTION_DOWN. Once the finger strays over
 * 10 px, each move shifts the view with layout(). On ACTION_UP the listener is called only if no
 * drag happened.
 */
package com.obroto.audiosynthesis.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import app.common.util.DeviceUtils

class DragImageView constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : ImageView(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Invoked by onTouchEvent on a tap that did not become a drag.
     */
    var viewClickListener: View.OnClickListener? = null
    private var viewWidth = 0
    private var viewHeight = 0
    private var displayWidth = 0
    private var bottomLimit = 0
    private var dragged = false
    /**
     * Touch-down point in view-local coordinates. Moves are measured from it, and because the view
     * shifts by the same delta, the finger keeps this offset inside the view.
     */
    private var touchDownX = 0f
    private var touchDownY = 0f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = measuredWidth
        viewHeight = measuredHeight
        // Falls back to -1 when no WindowManager is returned.
        displayWidth = (DeviceUtils.appContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager?)?.run {
            val point = Point()
            defaultDisplay.getRealSize(point)
            point.x
        } ?: -1
        // Lowest allowed bottom edge: screen height minus the status bar and a 48dp bar
        bottomLimit = ((DeviceUtils.appContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager?)?.run {
            // For density 3 the 48dp term is (144 + 0.5).toInt() = 144 px, and it is subtracted
            // from the real screen height along with the status bar.
            val point = Point()
            defaultDisplay.getRealSize(point)
            point.y
        } ?: -1) - DeviceUtils.statusBarHeight() - (48f * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                dragged = false
                touchDownX = event.x
                touchDownY = event.y
            }

            MotionEvent.ACTION_MOVE -> {
                val deltaX = event.x - touchDownX
                val deltaY = event.y - touchDownY
                // A move past 10 px on either axis counts as a drag. Example: with top 200 and
                // deltaY 40, t = 240 and b = 240 + viewHeight.
                if (Math.abs(deltaX) > 10 || Math.abs(deltaY) > 10) {
                    dragged = true
                    var l = (left + deltaX).toInt()
                    var r = l + viewWidth
                    var t = (top + deltaY).toInt()
                    var b = t + viewHeight
                    // Clamping keeps the size fixed, so l = -15 becomes 0 with r = viewWidth.
                    if (l < 0) {
                        l = 0
                        r = l + viewWidth
                    } else if (r > displayWidth) {
                        r = displayWidth
                        l = r - viewWidth
                    }
                    if (t < 0) {
                        t = 0
                        b = t + viewHeight
                    } else if (b > bottomLimit) {
                        b = bottomLimit
                        t = b - viewHeight
                    }
                    layout(l, t, r, b)
                }
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // A cancelled gesture is no tap, so only an undragged UP clicks.
                if (!dragged && event.action == MotionEvent.ACTION_UP) {
                    viewClickListener?.onClick(this)
                    dragged = false
                }
            }
        }
        // Returning true claims the whole gesture, so MOVE and UP events keep arriving here.
        return true
    }
}
