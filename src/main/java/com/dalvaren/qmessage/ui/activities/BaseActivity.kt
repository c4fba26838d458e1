package com.dalvaren.qmessage.ui.activities

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ViewDataBinding
import com.dalvaren.qmessage.R
import com.dalvaren.qmessage.ui.view.SnackBarNoSwipeBehavior
import com.dalvaren.qmessage.utils.LanguageHelper
import com.google.android.material.snackbar.Snackbar

/**
 * Base class for Activities in the app.
 * Provides common functionality like Toast/Snackbar management and View Binding.
 */
open class BaseActivity<V : ViewDataBinding> : AppCompatActivity() {

    /**
     * Must be assigned by the subclass before any snackbar method runs; both read binding.root and
     * would throw on an unset lateinit.
     */
    lateinit var binding: V

    /**
     * Holds at most one snackbar, so each new one and dismissSnackBar can remove the previous.
     */
    private var snackBar: Snackbar? = null
    private var toast: Toast? = null

    /**
     * Applies the user's preferred locale before the Activity is created.
     */
    override fun attachBaseContext(newBase: Context) {
        // Wrap the base context with the user's preferred locale
        val context = LanguageHelper.setAppLocale(newBase)
        // Passing the wrapped context to super makes this Activity's resources, including
        // getString, resolve with that locale.
        super.attachBaseContext(context)
    }
    /**
     * Cancels any existing toast before showing the new one.
     */
    fun showToast(text: String, length: Int = Toast.LENGTH_LONG) {
        toast?.cancel() // Dismiss current toast instantly
        toast = Toast.makeText(this, text, length)
        toast?.show()
    }


    /**
     * Displays a Snackbar, dismissing any one currently shown.
     */
    fun showSnackBar(text: String, length: Int = Snackbar.LENGTH_SHORT) {
        snackBar?.dismiss()
        snackBar = Snackbar.make(binding.root, text, length).also { fmSnackBar ->

            fmSnackBar.show()
        }
    }

    /**
     * Displays a Snackbar with a custom action button and click listener.
     */
    fun showSnackBarWithAction(
        text: String,
        length: Int = Snackbar.LENGTH_INDEFINITE,
        actionText: String = getString(R.string.retry),
        action: View.OnClickListener
    ) {
        snackBar?.dismiss()
            
        // Create the snackbar and attach the action.
        val sb = Snackbar.make(binding.root, text, length)
            .setAction(actionText, action)
        
        // An indefinite-length snackbar can't be swiped away.
        if (length == Snackbar.LENGTH_INDEFINITE) {
            sb.behavior = SnackBarNoSwipeBehavior()
        }
        
        sb.show()
        // Kept so the next show call or dismissSnackBar can dismiss it.
        this.snackBar = sb
    }



    fun dismissSnackBar() {
        snackBar?.dismiss()
        snackBar = null
    }
}
