/*
 * Shows a dialog listing employees held by the activity-scoped call view model; tapping a row
 * starts a direct call with that employee's id and closes the dialog. The list reaches the adapter
 * by observing the view model's employees, and the observer is attached before loadEmployees is
 * called so the loaded result is shown. The adapter keeps a plain list that is replaced whole on
 * each update.
 */
package com.dalvaren.qmessage.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvaren.qmessage.R
import com.dalvaren.qmessage.network.models.v2.V2EmployeeListItem
import com.dalvaren.qmessage.ui.viewmodels.v2.V2CallViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(DialogFragment::class)
class V2EmployeePickerDialog : Hilt_V2EmployeePickerDialog() {

    /**
     * Scoped to the host activity, so this dialog and the activity share one view model instance
     * and the call it starts.
     */
    private val callViewModel: V2CallViewModel by activityViewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The parent is null because no container exists yet in onCreateDialog; the builder
        // attaches the view to the dialog.
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_picker_list, null)
        val recycler = view.findViewById<RecyclerView>(R.id.pickerList)
        val title = view.findViewById<TextView>(R.id.pickerTitle)
        title.text = getString(R.string.select_person)

        // The call is started before dismissing; the activity-scoped view model keeps existing
        // after the dialog closes.
        val adapter = EmployeeAdapter { employee ->
            callViewModel.startDirectCall(employee.id)
            dismiss()
        }
        recycler.layoutManager = LinearLayoutManager(requireContext())
        recycler.adapter = adapter

        // The dialog fragment is the lifecycle owner, so updates stop when it is destroyed.
        callViewModel.employees.observe(this) { employees ->
            adapter.submitList(employees)
        }
        callViewModel.loadEmployees()

        // The cancel button has a null listener, so it only closes the dialog.
        return MaterialAlertDialogBuilder(requireContext())
            .setView(view)
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    private class EmployeeAdapter(
        private val onClick: (V2EmployeeListItem) -> Unit
    ) : RecyclerView.Adapter<EmployeeAdapter.VH>() {

        /**
         * Starts empty, so no rows show until the first list arrives.
         */
        private var items: List<V2EmployeeListItem> = emptyList()

        fun submitList(list: List<V2EmployeeListItem>) {
            items = list
            // Every row is rebound, since the whole list is swapped.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_picker_row, parent, false)
            return VH(view)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val emp = items[position]
            holder.name.text = emp.name
            // A missing department shows as empty text instead of "null".
            holder.detail.text = emp.departmentName ?: ""

            // Statuses are matched exactly, so any other value, such as "Online" or null, gets the
            // offline color.
            val colorRes = when (emp.status) {
                "online" -> R.color.v2_status_online
                "break" -> R.color.v2_status_break
                "absent" -> R.color.v2_status_absent
                "in_call" -> R.color.v2_status_in_call
                else -> R.color.v2_status_offline
            }
            holder.statusDot.setBackgroundColor(
                ContextCompat.getColor(holder.itemView.context, colorRes)
            )
            // Set on every bind so a recycled row always shows its dot.
            holder.statusDot.visibility = View.VISIBLE

            // Re-set on each bind so a recycled row reports its current employee, not the one it
            // showed before.
            holder.itemView.setOnClickListener { onClick(emp) }
        }

        override fun getItemCount() = items.size

        class VH(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.pickerRowName)
            val detail: TextView = view.findViewById(R.id.pickerRowDetail)
            val statusDot: View = view.findViewById(R.id.pickerRowStatusDot)
        }
    }
}
