/*
 * Lists the chat history as one text row per ChatMessage. initData sets up the list and asks
 * ChatViewModel for the history. initObserver puts each emitted list on screen and shows errors as
 * toasts.
 */
package com.galrivik.vault.ui.activity.ai

import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.galrivik.vault.R
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.data.model.remote.ai.ChatMessage
import com.galrivik.vault.databinding.ActivityChatRecordBinding
import com.galrivik.vault.databinding.ItemChatMessageBinding
import com.galrivik.vault.viewmodel.ai.ChatViewModel

/** 聊天记录: the user's chats with every companion. */
class ChatRecordActivity : BaseActivity<ActivityChatRecordBinding, ChatViewModel>() {

    override fun getViewBinding() = ActivityChatRecordBinding.inflate(layoutInflater)

    override fun getViewModelClass() = ChatViewModel::class.java

    override fun initData() {
        setupWindowInsetsForTopBar()
        binding.topView.title.text = "聊天记录"
        binding.recyclerView.linear().setup {
            addType<ChatMessage>(R.layout.item_chat_message)
            // Each row reads "name：content", so a message with name "A" and content "hi" shows
            // "A：hi".
            onBind { getModel<ChatMessage>().let { getBinding<ItemChatMessageBinding>().content.text = "${it.name}：${it.content}" } }
        }
        viewModel.chatHistory()
    }

    override fun initObserver() {
        // setModels replaces the whole list with each emission rather than appending to it.
        viewModel.messagesResult.observe(this) { binding.recyclerView.setModels(it) }
        viewModel.errorState.observe(this) { ToastUtil.showMessage(it) }
    }

    override fun initClick() {
        binding.topView.back.setOnClickListener { finish() }
    }
}
