package one.veriph.sdk.ui.util

import one.veriph.sdk.data.ErrorBundle

/**
 * StateBundle class represents the state of a UI component or data source in the verification process.
 * It may contain the current state, an error if present, or the loading status.
 * The class is generic, meaning it can be used to hold any type of state.
 *
 * @param T The type of the state (e.g., Boolean, String, Int).
 * @property state Optional state value.
 * @property error Optional error information.
 * @property isLoading Indicates if the state is currently loading.
 */
data class StateBundle<T>(
    val state: T? = null,
    val error: ErrorBundle? = null,
    val isLoading: Boolean = false
)
