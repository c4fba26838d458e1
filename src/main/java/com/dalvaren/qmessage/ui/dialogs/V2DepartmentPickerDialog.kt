/*
 * Shows a dialog that lists departments from the activity-scoped call view model and starts a
 * department call when one is picked. On creation it inflates a title and a list, connects a small
 * adapter to the view model's departments LiveData, and then asks the view model to load them.
 * Tapping a row calls startDepartmentCall with that department's id and dismisses the dialog. The
 * Cancel button closes the dialog without starting a call.
 */
package com.dalvaren.qmessage.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvaren.qmessage.R
import com.dalvaren.qmessage.network.models.v2.V2DepartmentItem
import com.dalvaren.qmessage.ui.viewmodels.v2.V2CallViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(DialogFragment::class)
class V2DepartmentPickerDialog : Hilt_V2DepartmentPickerDialog() {

    /**
     * The view model is scoped to the host activity, so the dialog works on the same call state as
     * the activity, and that state outlives the dialog's dismissal.
     */
    private val callViewModel: V2CallViewModel by activityViewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The parent is null because the view is handed to the dialog builder rather than attached
        // to a container.
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_picker_list, null)
        val recycler = view.findViewById<RecyclerView>(R.id.pickerList)
        val title = view.findViewById<TextView>(R.id.pickerTitle)
        title.text = getString(R.string.select_department)

        val adapter = DepartmentAdapter { dept ->
            callViewModel.startDepartmentCall(dept.id)
            dismiss()
        }
        recycler.layoutManager = LinearLayoutManager(requireContext())
        recycler.adapter = adapter

        // The fragment is the lifecycle owner, and the observer is registered before the load is
        // requested, so the loaded list reaches the adapter. Each emission replaces the whole
        // list.
        callViewModel.departments.observe(this, Observer { adapter.submitList(it) })
        callViewModel.loadDepartments()

        return MaterialAlertDialogBuilder(requireContext())
            .setView(view)
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    /**
     * The adapter has no diffing: submitList swaps the list reference and notifyDataSetChanged
     * rebinds every visible row.
     */
    private class DepartmentAdapter(
        private val onClick: (V2DepartmentItem) -> Unit,
    ) : RecyclerView.Adapter<DepartmentAdapter.VH>() {

        private var items: List<V2DepartmentItem> = emptyList()

        fun submitList(list: List<V2DepartmentItem>) {
            items = list
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_picker_row, parent, false)
            return VH(view)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val dept = items[position]
            holder.name.text = dept.name
            // Shows the employee count followed by a fixed label.
            holder.detail.text = "${dept.employeeCount} Mitarbeiter"
            // The listener is reset on every bind so a recycled row reports the department it now
            // displays.
            holder.itemView.setOnClickListener { onClick(dept) }
        }

        override fun getItemCount() = items.size

        class VH(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.pickerRowName)
            val detail: TextView = view.findViewById(R.id.pickerRowDetail)
        }
    }
}
