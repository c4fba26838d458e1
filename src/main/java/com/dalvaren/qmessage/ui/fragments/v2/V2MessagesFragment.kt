/*
 * Shows a paged, filterable list of messages backed by V2MessagesViewModel. onViewCreated looks up
 * the views, wires the list, the filter chips and pull-to-refresh, and subscribes to the view
 * model's LiveData before asking for a fresh first page and the unread count. User actions here
 * only call into the view model, and the screen changes only when its observed messages and
 * isLoading values change.
 */
package com.dalvaren.qmessage.ui.fragments.v2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dalvaren.qmessage.R
import com.dalvaren.qmessage.ui.adapters.V2MessageAdapter
import com.dalvaren.qmessage.ui.viewmodels.v2.V2MessagesViewModel
import com.google.android.material.chip.Chip
import dagger.hilt.android.AndroidEntryPoint

/**
 * V2 Messages Fragment with scroll pagination and filters
 */
@AndroidEntryPoint(Fragment::class)
class V2MessagesFragment : Hilt_V2MessagesFragment() {

    /**
     * Scoped to this fragment through viewModels(), so the loaded list and paging state survive
     * configuration changes while the views are rebuilt.
     */
    private val viewModel: V2MessagesViewModel by viewModels()
    /**
     * Created in setupRecyclerView, which must run before observeState because the messages
     * observer calls submitList on it.
     */
    private lateinit var messageAdapter: V2MessageAdapter

    private var recyclerView: RecyclerView? = null
    private var swipeRefresh: SwipeRefreshLayout? = null
    private var emptyState: LinearLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_v2_messages, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.messageList)
        swipeRefresh = view.findViewById(R.id.swipeRefresh)
        emptyState = view.findViewById(R.id.emptyState)

        // Order matters: the adapter must exist before observers fire, and observers are
        // registered before the loads are requested.
        setupRecyclerView()
        setupFilters(view)
        setupSwipeRefresh()
        observeState()

        // Initial load
        viewModel.loadMessages(refresh = true)
        viewModel.loadUnreadCount()
    }

    private fun setupRecyclerView() {
        messageAdapter = V2MessageAdapter { message ->
            // Mark unread messages as read
            if (!message.isRead) {
                // Read messages are skipped, so tapping them sends no further request.
                viewModel.markAsRead(message.id)
            }
        }

        recyclerView?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = messageAdapter

            // Scroll pagination
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                    // Any other layout manager leaves pagination off rather than crashing.
                    val layoutManager = rv.layoutManager as? LinearLayoutManager ?: return
                    val totalItems = layoutManager.itemCount
                    val lastVisible = layoutManager.findLastVisibleItemPosition()

                    // Load more when near the end
                    if (lastVisible >= totalItems - 5) {
                        viewModel.loadMore()
                    }
                }
            })
        }
    }

    private fun setupFilters(view: View) {
        val chipAll = view.findViewById<Chip>(R.id.chipAll)
        val chipVoice = view.findViewById<Chip>(R.id.chipVoice)
        val chipImage = view.findViewById<Chip>(R.id.chipImage)
        val chipText = view.findViewById<Chip>(R.id.chipText)

        chipAll.setOnClickListener {
            viewModel.setFilter(V2MessagesViewModel.MessageFilter.ALL)
        }
        chipVoice.setOnClickListener {
            viewModel.setFilter(V2MessagesViewModel.MessageFilter.VOICE)
        }
        chipImage.setOnClickListener {
            viewModel.setFilter(V2MessagesViewModel.MessageFilter.IMAGE)
        }
        chipText.setOnClickListener {
            viewModel.setFilter(V2MessagesViewModel.MessageFilter.TEXT)
        }
    }

    private fun setupSwipeRefresh() {
        swipeRefresh?.setOnRefreshListener {
            viewModel.loadMessages(refresh = true)
        }
        swipeRefresh?.setColorSchemeResources(R.color.v2_primary)
    }

    private fun observeState() {
        // Tied to viewLifecycleOwner, so observers are removed with the view and added again in
        // the next onViewCreated.
        viewModel.messages.observe(viewLifecycleOwner) { messages ->
            messageAdapter.submitList(messages)
            // The empty state and the list are always shown one at a time, never both.
            emptyState?.visibility = if (messages.isEmpty()) View.VISIBLE else View.GONE
            recyclerView?.visibility = if (messages.isEmpty()) View.GONE else View.VISIBLE
        }

        // The pull-to-refresh spinner follows isLoading, so it stops only when the view model
        // reports that loading is done.
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            swipeRefresh?.isRefreshing = isLoading
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view while on the back stack, so these references are
        // dropped here to avoid holding the destroyed view hierarchy. The adapter, kept until then,
        // lets go of the list as well.
        recyclerView?.adapter = null
        recyclerView = null
        swipeRefresh = null
        emptyState = null
    }
}
