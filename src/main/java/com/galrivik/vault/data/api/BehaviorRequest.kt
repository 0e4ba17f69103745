package com.galrivik.vault.data.api

//上报行为埋点
data class BehaviorRequest(
    val triggerPoint: String,
    val behaviorModule: String,
    val behaviorType: String,
    val behaviorTarget: String,
    val behaviorTargetType: String,
    val contentName: String,
    val contentDetail: String,
    val referer: String,
    val behaviorDetail: String
)
