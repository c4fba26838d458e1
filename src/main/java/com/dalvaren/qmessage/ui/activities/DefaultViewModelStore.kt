/*
 * Function object that returns the activity's view-model store, looked up on each invocation.
 */
package com.dalvaren.qmessage.ui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class DefaultViewModelStore(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
