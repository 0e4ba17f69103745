/*
 * These are the states BaseViewModel.launchRequest puts into loadingState; Error is never set
 * there.
 */
package com.galrivik.vault.common.base

sealed class LoadingState {
    object Loading : LoadingState()
    object Success : LoadingState()
    object Error : LoadingState()
}
