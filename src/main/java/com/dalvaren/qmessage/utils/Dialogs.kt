package com.dalvaren.qmessage.utils

import android.content.Context
import com.dalvaren.qmessage.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * A missing title shows error_dialog_title_text. The Cancel button appears only when
 * onNegativeClick is given, and dismissing the dialog with Back or outside it counts as Cancel.
 */
fun Context.showAlertDialog(
    title: String? = null,
    message: String?,
    positiveButtonText: String = getString(R.string.ok),
    onPositiveClick: (() -> Unit)? = null,
    onNegativeClick: (() -> Unit)? = null,
) {
    val builder = MaterialAlertDialogBuilder(this)
        .setTitle(title ?: getString(R.string.error_dialog_title_text))
        .setMessage(message)
        .setPositiveButton(positiveButtonText) { _, _ -> onPositiveClick?.invoke() }
    if (onNegativeClick != null) {
        builder
            .setNegativeButton(R.string.cancel) { _, _ -> onNegativeClick() }
            .setOnCancelListener { onNegativeClick() }
    }
    builder.show()
}

/**
 * The dialog edits a copy sized to items (missing flags start unchecked), so Cancel leaves the
 * caller's array as it was and OK hands back a new array: a StateFlow holding the old one compares
 * arrays by identity and would not see an in-place change.
 */
fun showMultiChoiceListDialog(
    context: Context,
    title: String,
    items: Array<String>,
    checked: BooleanArray,
    onConfirm: (BooleanArray) -> Unit,
) {
    val selection = checked.copyOf(items.size)
    MaterialAlertDialogBuilder(context)
        .setTitle(title)
        .setMultiChoiceItems(items, selection) { _, which, isChecked -> selection[which] = isChecked }
        .setPositiveButton(R.string.ok) { _, _ -> onConfirm(selection) }
        .setNegativeButton(R.string.cancel, null)
        .show()
}
