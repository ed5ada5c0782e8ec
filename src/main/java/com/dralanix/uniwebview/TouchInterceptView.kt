/*
 * Lets an inspector take over touches on this layout. While the inspector is inspecting, touches
 * are kept from the children. A fresh capture of the target view is sampled at the touch point,
 * and its colour is logged. A fully transparent pixel gets the layout's default handling; every
 * other touch goes to the inspector's touchHandler.
 */
package com.dralanix.uniwebview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.MotionEvent
import android.widget.FrameLayout

@SuppressLint("ViewConstructor")
internal class TouchInterceptView(
    context: Context,
    @JvmField val inspector: ViewInspector
) : FrameLayout(context) {
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Intercepting sends the rest of the gesture to onTouchEvent here, not to the children.
        if ((inspector as ViewInspectorImpl).isInspecting) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val inspectorImpl = inspector as ViewInspectorImpl
        if (inspectorImpl.isInspecting && event != null) {
            // A zero-sized target skips sampling, so the touch goes to touchHandler.
            if (inspectorImpl.targetView.height > 0 && inspectorImpl.targetView.width > 0) {
                val snapshot = inspectorImpl.captureBitmap(null as Rect?)
                // The bounds are strict, so a touch at x or y of exactly 0 also goes to
                // touchHandler.
                if (event.y > 0
                    && event.y < snapshot.height
                    && event.x > 0
                    && event.x < snapshot.width) {
                    val hoveredPixel = snapshot.getPixel(event.x.toInt(), event.y.toInt())
                    val r = Color.red(hoveredPixel)
                    val g = Color.green(hoveredPixel)
                    val b = Color.blue(hoveredPixel)
                    val a = Color.alpha(hoveredPixel)
                    Logger.instance.log(LogLevel.VERBOSE, "Clicking on color: ($r, $g, $b) @ $a")
                    // Fully transparent pixels let the touch pass through to the views below.
                    if (a == 0) {
                        return super.onTouchEvent(event)
                    }
                }
            }
        }
        // This line is reached when not inspecting, when the event is null, or when the pixel is
        // not fully transparent or lies out of range.
        return (inspector as ViewInspectorImpl).touchHandler.onTouchEvent(event)
    }
}
