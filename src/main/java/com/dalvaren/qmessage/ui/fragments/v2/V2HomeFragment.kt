package com.dalvaren.qmessage.ui.fragments.v2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvaren.qmessage.R
import com.dalvaren.qmessage.databinding.FragmentV2HomeBinding
import com.dalvaren.qmessage.databinding.ItemPickerRowBinding
import com.dalvaren.qmessage.network.models.v2.V2EmployeeListItem
import com.dalvaren.qmessage.ui.activities.MainActivity
import com.dalvaren.qmessage.ui.dialogs.V2DepartmentPickerDialog
import com.dalvaren.qmessage.ui.dialogs.V2EmployeePickerDialog
import com.dalvaren.qmessage.ui.viewmodels.SharedViewModel
import com.dalvaren.qmessage.ui.viewmodels.v2.V2CallViewModel
import com.dalvaren.qmessage.ui.viewmodels.v2.V2HomeViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * V2 start screen: greeting, unread badge, recently contacted people and the four tiles. Calls go
 * through the activity's V2CallViewModel, which MainActivity turns into a conference.
 */
@AndroidEntryPoint(Fragment::class)
class V2HomeFragment : Hilt_V2HomeFragment() {

    private val viewModel: V2HomeViewModel by viewModels()
    private val callViewModel: V2CallViewModel by activityViewModels()
    private val sharedViewModel: SharedViewModel by activityViewModels()

    private lateinit var binding: FragmentV2HomeBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentV2HomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycleScope.launch {
            binding.greetingText.text = getString(R.string.greeting_format, sharedViewModel.getUser()?.name.orEmpty())
        }

        val contactsAdapter = ContactAdapter { callViewModel.startDirectCall(it.id) }
        binding.recentlyContactedList.layoutManager = LinearLayoutManager(requireContext())
        binding.recentlyContactedList.adapter = contactsAdapter

        binding.tilePerson.setOnClickListener {
            V2EmployeePickerDialog().show(childFragmentManager, V2EmployeePickerDialog::class.java.simpleName)
        }
        binding.tileDepartment.setOnClickListener {
            V2DepartmentPickerDialog().show(childFragmentManager, V2DepartmentPickerDialog::class.java.simpleName)
        }
        binding.tileBroadcast.setOnClickListener { callViewModel.startBroadcast() }
        binding.tileMessages.setOnClickListener {
            (activity as? MainActivity)?.binding?.bottomNav?.selectedItemId = R.id.nav_messages
        }

        viewModel.unreadCount.observe(viewLifecycleOwner) { count ->
            binding.messagesBadge.text = count.toString()
            binding.messagesBadge.isVisible = count > 0
        }
        viewModel.recentContacts.observe(viewLifecycleOwner) { contactsAdapter.submitList(it) }
        viewModel.load()
    }

    private class ContactAdapter(
        private val onClick: (V2EmployeeListItem) -> Unit
    ) : RecyclerView.Adapter<ContactAdapter.VH>() {

        private var items: List<V2EmployeeListItem> = emptyList()

        fun submitList(list: List<V2EmployeeListItem>) {
            items = list
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VH(ItemPickerRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: VH, position: Int) {
            val employee = items[position]
            holder.row.pickerRowName.text = employee.name
            holder.row.pickerRowDetail.text = employee.departmentName.orEmpty()
            holder.itemView.setOnClickListener { onClick(employee) }
        }

        override fun getItemCount() = items.size

        class VH(val row: ItemPickerRowBinding) : RecyclerView.ViewHolder(row.root)
    }
}
