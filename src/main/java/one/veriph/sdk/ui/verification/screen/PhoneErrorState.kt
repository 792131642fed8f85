package one.veriph.sdk.ui.verification.screen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

// Creates the phone field's error flag, initially false.
internal object PhoneErrorState : () -> MutableState<Boolean> by { mutableStateOf(false) }
