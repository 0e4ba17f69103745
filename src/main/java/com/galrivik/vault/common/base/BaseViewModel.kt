package com.galrivik.vault.common.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {

    val errorState = MutableLiveData<String>()

    val loadingState = MutableLiveData<LoadingState>()

    /**
     * Runs request on the main thread of viewModelScope. loadingState goes Loading before it and
     * Success after it; a failure reaches only onFailure, with the error's message.
     */
    fun launchRequest(request: suspend CoroutineScope.() -> Unit, onFailure: (String) -> Unit) {
        viewModelScope.launch {
            loadingState.value = LoadingState.Loading
            try {
                request()
                loadingState.value = LoadingState.Success
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                onFailure(e.message ?: e.javaClass.simpleName)
            }
        }
    }
}
