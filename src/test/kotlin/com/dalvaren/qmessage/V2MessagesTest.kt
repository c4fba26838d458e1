/*
 * Tests the V2 messages list against the stub backend: paging, type filters, a broker-driven
 * reload, pull to refresh and marking as read. The second test drives V2MessagesViewModel through
 * a proxy API whose calls stay suspended until the test answers them. This lets it choose the
 * order of responses and inspect each request's arguments.
 */
package com.dalvaren.qmessage

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dalvaren.qmessage.network.api.V2Api
import com.dalvaren.qmessage.network.models.v2.V2MessageListResponse
import com.dalvaren.qmessage.network.models.v2.V2MessageResponse
import com.dalvaren.qmessage.ui.adapters.V2MessageAdapter
import com.dalvaren.qmessage.ui.fragments.v2.V2MessagesFragment
import com.dalvaren.qmessage.ui.viewmodels.v2.V2MessagesViewModel
import com.dalvaren.qmessage.ui.viewmodels.v2.V2MessagesViewModel.MessageFilter
import java.lang.reflect.Proxy
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.resume
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper

class V2MessagesTest : AppTest() {
    @Test
    fun messagesPageFilterRefreshAndMarkRead() {
        // Jan Hoffmann (4) sees 8 seeded messages; Ella Wagner sends him enough for a second page.
        val ella = v2Token("5678")
        fun send(text: String) =
            stubCall("api/v2/messages", ella, """{"message_type":"text","text_content":"$text","recipient_id":4}""")
        // The 15 extra messages join Jan's 8 seeded ones, at least 23 in all, which is more than
        // the 20 rows of page 1.
        repeat(15) { send("note $it") }
        val main = rule.v2Main("4567")
        val jan = rule.token
        // Asking for 100 per page counts every message in one request, giving the size the list
        // must reach after paging.
        val total = stubCall("api/v2/messages?per_page=100", jan).getJSONArray("items").length()
        val fragment = main.openTab<V2MessagesFragment>(R.id.nav_messages)
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.messageList)
        val adapter = list.adapter as V2MessageAdapter
        waitFor("page 1") { adapter.itemCount == 20 }
        // Scrolling to the last row of page 1 makes the list load page 2.
        list.scrollToPosition(19)
        waitFor("page 2") { adapter.itemCount == total }

        for ((chip, type) in listOf(R.id.chipVoice to "voice", R.id.chipImage to "image", R.id.chipText to "text")) {
            fragment.requireView().findViewById<View>(chip).performClick()
            // Each chip must leave a non-empty list holding only its type.
            waitFor("only $type") { adapter.currentList.run { isNotEmpty() && all { it.messageType == type } } }
        }
        fragment.requireView().findViewById<View>(R.id.chipAll).performClick()
        waitFor("all types") { adapter.currentList.map { it.messageType }.toSet().size == 3 }

        // The id of the newly sent message is kept to find it at the top and later check that it
        // was read.
        val fresh = send("fresh").getInt("id")
        // The broker's new_message reloads the first page; paged on again, only the pull gets it back.
        waitFor("the new message") { adapter.currentList.firstOrNull()?.id == fresh }
        list.scrollToPosition(19)
        waitFor("page 2 again") { adapter.itemCount == total + 1 }
        // A pull starts at the top, where the shorter refreshed list does not page on by itself;
        // the gesture ends in the layout's refresh listener.
        list.scrollToPosition(0)
        waitFor("the top") { list.findViewHolderForAdapterPosition(0) != null }
        val swipe = fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor("the refreshed first page") { adapter.currentList.firstOrNull()?.id == fresh && adapter.itemCount == 20 }

        val unread = unreadCount(jan)
        // Using the fragment as owner returns the model the fragment already holds, not a new one.
        val model = ViewModelProvider(fragment)[V2MessagesViewModel::class.java]
        fun dot() = list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.unreadDot)?.visibility
        waitFor("the unread dot") { dot() == View.VISIBLE }
        // Opening the first row marks it read: the dot hides and the unread count drops by one.
        // The server then records the message as read by employee 4.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor("the read message") { dot() == View.GONE && model.unreadCount.value == unread - 1 }
        assertTrue(Backend.stub.isRead(fresh, 4))
    }

    @Test
    fun pagingStopsAtTheLastPageAndAFilterChosenDuringALoadIsApplied() {
        // Each request is queued as its arguments without the trailing Continuation, paired with
        // that Continuation. Returning COROUTINE_SUSPENDED keeps the suspend call waiting until
        // answer resumes it.
        val pending = ArrayDeque<Pair<List<Any?>, Continuation<V2MessageListResponse>>>()
        val api = Proxy.newProxyInstance(V2Api::class.java.classLoader, arrayOf(V2Api::class.java)) { _, _, args ->
            @Suppress("UNCHECKED_CAST")
            pending += args.toList().dropLast(1) to args.last() as Continuation<V2MessageListResponse>
            COROUTINE_SUSPENDED
        } as V2Api
        /** Answers the oldest request with a full page of [type] and returns what it asked for. */
        fun answer(type: String, pages: Int): List<Any?> {
            val (asked, continuation) = pending.removeFirst()
            continuation.resume(V2MessageListResponse(List(20) { V2MessageResponse(it, null, type, null, false, false, "") }, pages))
            ShadowLooper.idleMainLooper()
            return asked
        }
        val model = V2MessagesViewModel(api)

        model.loadMessages(refresh = true)
        // The arguments are page, page size and type filter, so the first refresh asks for page 1
        // of 20 with no filter.
        assertEquals(listOf(1, 20, null), answer("text", 2))
        model.loadMore()
        assertEquals(listOf(2, 20, null), answer("text", 2))
        // Page 2 of the 2 reported pages is loaded, so a further loadMore sends nothing and the
        // list holds 2 × 20 = 40.
        model.loadMore()
        assertTrue(pending.isEmpty())
        assertEquals(40, model.messages.value!!.size)

        model.loadMessages(refresh = true)
        // The filter is chosen while the refresh is still pending. The text page answered for that
        // earlier request must not stay in the list. The next request asks for page 1 with
        // "voice".
        model.setFilter(MessageFilter.VOICE)
        answer("text", 2)
        assertEquals(listOf(1, 20, "voice"), answer("voice", 1))
        assertEquals(setOf("voice"), model.messages.value!!.map { it.messageType }.toSet())
    }
}
