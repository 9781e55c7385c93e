package com.bytedance.topgo.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatSpinner

/**
 * 获取选项栏是否Open
 */
class CustomSpinner : AppCompatSpinner {
    private var spinnerEventsListener: SpinnerEventsListener? = null
    private var opened = false

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(
        context,
        attrs
    )

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs, defStyle
    )

    /**
     * Opening the dropdown moves window focus to the popup; opened records that an open happened.
     */
    override fun performClick(): Boolean {
        // register that the Spinner was opened so we know when it gets closed
        opened = true
        spinnerEventsListener?.onSpinnerOpened()
        return super.performClick()
    }

    /**
     * Register the listener which will listen for events.
     */
    fun setSpinnerEventsListener(onSpinnerEventsListener: SpinnerEventsListener?) {
        spinnerEventsListener = onSpinnerEventsListener
    }

    /**
     * Propagate the closed Spinner event to the listener from outside if needed.
     */
    override fun onWindowFocusChanged(hasBeenOpened: Boolean) {
        super.onWindowFocusChanged(hasBeenOpened)
        // hasBeenOpened is the framework's window-focus flag; focus returning after an open means
        // the popup closed, reported once per open.
        if (opened && hasBeenOpened) {
            // signal that the Spinner has been closed
            opened = false
            spinnerEventsListener?.onSpinnerClosed()
        }
    }


    interface SpinnerEventsListener {
        fun onSpinnerOpened()
        fun onSpinnerClosed()
    }
}
