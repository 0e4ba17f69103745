/*
 * Request bodies of the companion chat, role scene and feedback calls; each names the companion,
 * role or scene a call acts on, and the classes without properties carry no values.
 */
package com.galrivik.vault.data.api

/**
 * Sent after an unlock ad; ecpm and adUniqueId describe the ad that was watched.
 */
data class ChatRestoreRequest(val companionId: String, val type: String, val ecpm: String, val adUniqueId: String)

data class ChatUnlockCheckRequest(val companionId: String)

class RoleCompanionListRequest

data class RoleCompanionDetailRequest(val companionId: String)

data class RoleChatInitRequest(val companionId: String)

data class RoleChatSendRequest(val companionId: String, val content: String)

data class SceneListRequest(val roleId: Long)

data class SceneEnterRequest(val sceneId: String)

/** Bodies of calls the app does not make. */
class SceneExperienceRequest

class SceneRepliesRequest

class SceneDetailRequest

data class FeedbackRoleRequest(val role: String, val scene: String)
