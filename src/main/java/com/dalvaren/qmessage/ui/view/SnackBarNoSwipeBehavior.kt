/*
 * Snackbar behavior whose only change is refusing swipe-to-dismiss for every child view.
 */
package com.dalvaren.qmessage.ui.view

import android.view.View
import com.google.android.material.snackbar.BaseTransientBottomBar

class SnackBarNoSwipeBehavior : BaseTransientBottomBar.Behavior() {
    override fun canSwipeDismissView(child: View): Boolean {
        return false
    }
}
