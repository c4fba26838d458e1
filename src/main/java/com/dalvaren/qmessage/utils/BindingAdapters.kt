/*
 * Data binding adapters that let layouts set a MaterialButton tint, run or clear a view animation,
 * and toggle view visibility from binding expressions.
 */
package com.dalvaren.qmessage.utils

import android.content.res.ColorStateList
import android.view.View
import android.view.animation.Animation
import androidx.databinding.BindingAdapter
import com.google.android.material.button.MaterialButton

@BindingAdapter("customBackgroundTint")
fun setMaterialButtonBackgroundTint(button: MaterialButton, color: Int) {
    button.backgroundTintList = ColorStateList.valueOf(color)
}

/**
 * Both attributes are required. Clearing first makes the animation restart from the beginning each
 * time the binding applies with enabled true.
 */
@BindingAdapter("loadAnimation", "animationEnabled")
fun loadAnimation(view: View, animation: Animation, enabled: Boolean) {
    if (enabled) {
        view.clearAnimation()
        view.startAnimation(animation)
    } else {
        view.clearAnimation()
    }
}

/**
 * A null value counts as false, so the view becomes GONE and takes no layout space.
 */
@BindingAdapter("visible")
fun visible(view: View, visible: Boolean?) {
    view.visibility = if (visible == true) {
        View.VISIBLE
    } else {
        View.GONE
    }
}

/**
 * Null also counts as false here. INVISIBLE hides the view but, unlike GONE, keeps its layout
 * space.
 */
@BindingAdapter("invisible")
fun invisible(view: View, invisible: Boolean?) {
    view.visibility = if (invisible == true) {
        View.INVISIBLE
    } else {
        View.VISIBLE
    }
}
