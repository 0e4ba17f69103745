package com.galrivik.vault.data.model.remote.ai

/** One line of a chat: who said it (name) and what. */
data class ChatMessage(val name: String? = null, val content: String? = null)

/** A companion in the list. */
data class CompanionListData(val id: String = "", val name: String? = null)

/** A companion: its role (whose scenes there are), name and introduction. */
data class RoleCompanionDetailData(val id: String = "", val roleId: Int = 0, val name: String? = null, val intro: String? = null)

/** The companion the user talked to last; null when none. */
data class ChatLastSessionData(val companionId: String? = null)

/** The chat so far with a companion, from its greeting on. */
data class RoleChatInitData(val messages: List<ChatMessage>? = null)

/** The message sent and the companion's reply. */
data class RoleChatSendData(val messages: List<ChatMessage>? = null)

/** The user's messages with every companion, oldest first. */
data class ChatHistoryData(val messages: List<ChatMessage>? = null)

/** Whether the chat is used up, and how it unlocks: unlockType "ad" or "sdk", adNum ads to watch. */
data class ChatUnlockCheckData(val locked: Boolean = false, val unlockType: String? = null, val adNum: Int = 1)

/** The chats the user has again after an unlock. */
data class ChatRestoreData(val chatsLeft: Int = 0)

/** A scene of a role: id is the id the scene is entered by, companionId its role's companion. */
data class TksyAiRoleSceneVO(
    val id: String = "",
    val companionId: String = "",
    val roleName: String? = null,
    val sceneName: String? = null,
    val sceneContextIntro: String? = null,
    val dialogueCount: Int? = null
)

typealias SceneListData = TksyAiRoleSceneVO

/** An entered scene: its name and the user's round of its story. */
data class SceneEnterData(val sceneName: String? = null, val currentRound: Int? = null, val totalRounds: Int? = null)

/** Answers of calls the app does not make. */
class SceneExperienceData

class SceneRepliesData

class SceneDetailData
