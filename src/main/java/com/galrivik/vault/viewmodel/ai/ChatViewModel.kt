/*
 * Drives the companion chat through ChatRepository; every request runs in launchRequest and sends
 * its failure to errorState. loadCompanions fetches the list and then opens one companion, which
 * posts its detail and first messages. send checks the unlock state first, then either posts that
 * check or appends the reply to the messages shown. messagesResult is shared by openCompanion,
 * send and chatHistory, so whichever request finishes last decides what the screen shows.
 */
package com.galrivik.vault.viewmodel.ai

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.data.model.remote.ai.ChatMessage
import com.galrivik.vault.data.model.remote.ai.ChatUnlockCheckData
import com.galrivik.vault.data.model.remote.ai.CompanionListData
import com.galrivik.vault.data.model.remote.ai.RoleCompanionDetailData
import com.galrivik.vault.data.repository.BehaviorRepository
import com.galrivik.vault.data.repository.ChatRepository

/** AI 伴侣聊天: the companions, the chat with one, its unlock, feedback and the chat history. */
open class ChatViewModel : BaseViewModel() {

    val chatRepository by lazy { ChatRepository() }
    private val behaviorRepository by lazy { BehaviorRepository() }

    val companionListResult = MutableLiveData<List<CompanionListData>>()
    val companionResult = MutableLiveData<RoleCompanionDetailData>()

    /** The chat shown: with the companion, or the whole history. */
    val messagesResult = MutableLiveData<List<ChatMessage>>()

    /** A send found the chat used up: how it unlocks. */
    val unlockCheckResult = MutableLiveData<ChatUnlockCheckData>()
    /**
     * Chats left after a restore; null when the repository returns nothing.
     */
    val restoreResult = MutableLiveData<Int>()
    val feedbackResult = MutableLiveData<Boolean>()

    /** The companions, then the one talked to last (else the first). */
    fun loadCompanions() {
        launchRequest({
            // A null list becomes an empty one, so the screen still receives a value.
            val list = chatRepository.roleCompanionList().orEmpty()
            // Next, the companion of the last session is opened, else the first one listed. For
            // example, a last session with b and a list [a, b] opens b. No session and an empty
            // list open nothing. openCompanion starts a separate request.
            companionListResult.value = list
            (chatRepository.chatLastSession()?.companionId ?: list.firstOrNull()?.id)?.let { openCompanion(it) }
        }, { errorState.value = it })
    }

    fun openCompanion(companionId: String) {
        launchRequest({
            chatRepository.roleCompanionDetail(companionId)?.let { companionResult.value = it }
            // Posted even when init returns null, as an empty list, so switching companions clears
            // the previous chat.
            messagesResult.value = chatRepository.roleChatInit(companionId)?.messages.orEmpty()
        }, { errorState.value = it })
    }

    /** Sends content unless the chat is used up, which answers unlockCheckResult instead. */
    fun send(companionId: String, content: String) {
        launchRequest({
            val check = chatRepository.chatUnlockCheck(companionId)
            // Only an explicit true blocks the send; a null check or a false locked value lets the
            // message go through.
            if (check?.locked == true) {
                unlockCheckResult.value = check
            } else {
                // The reply is appended to the messages shown when it arrives. For example, 3
                // shown plus 2 returned gives 5, and a null reply leaves the 3.
                messagesResult.value = messagesResult.value.orEmpty() + chatRepository.roleChatSend(companionId, content)?.messages.orEmpty()
            }
        }, { errorState.value = it })
    }

    fun chatRestore(companionId: String, type: String, ecpm: String, adUniqueId: String) {
        launchRequest({ restoreResult.value = chatRepository.chatRestore(companionId, type, ecpm, adUniqueId)?.chatsLeft }, { errorState.value = it })
    }

    fun feedbackRole(role: String, scene: String) {
        launchRequest({ feedbackResult.value = chatRepository.feedbackRole(role, scene) }, { errorState.value = it })
    }

    fun chatHistory() {
        // Replaces the shown chat with the whole history, or with an empty list when none returns.
        launchRequest({ messagesResult.value = chatRepository.chatHistory()?.messages.orEmpty() }, { errorState.value = it })
    }

    /**
     * Same nine arguments as BehaviorViewModel.behaviorAdd, which this class does not extend; the
     * result is discarded.
     */
    fun behaviorAdd(
        triggerPoint: String, behaviorModule: String, behaviorType: String, behaviorTarget: String,
        behaviorTargetType: String, contentName: String, contentDetail: String, referer: String, behaviorDetail: String
    ) {
        launchRequest({
            behaviorRepository.behaviorAdd(
                triggerPoint, behaviorModule, behaviorType, behaviorTarget, behaviorTargetType,
                contentName, contentDetail, referer, behaviorDetail
            )
        }, { errorState.value = it })
    }
}
