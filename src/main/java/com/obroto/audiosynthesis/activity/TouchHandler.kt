package com.obroto.audiosynthesis.activity

import android.view.MotionEvent
import android.view.View

object TouchHandler : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Keep the parent from intercepting while the finger is down or moving, release on lift

        if (event.action == MotionEvent.ACTION_DOWN) {
            v.parent.requestDisallowInterceptTouchEvent(true)
        }

        if (event.action == MotionEvent.ACTION_MOVE) {
            v.parent.requestDisallowInterceptTouchEvent(true)
        }

        if (event.action == MotionEvent.ACTION_UP) {
            v.parent.requestDisallowInterceptTouchEvent(false)
        }
        // Returning false lets the EditText still handle the event for scrolling and cursor
        // placement.
        return false
    }
}
