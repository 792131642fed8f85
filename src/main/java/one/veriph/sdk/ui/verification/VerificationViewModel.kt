/*
 * Runs a phone verification flow and exposes each step's result as state flows for the UI.
 * getSessionStyle stores the api key, session uuid and fingerprint, and the later calls (country
 * codes, attempt creation, submission, status subscription) read them back. Each call runs in
 * coroutineHandler, writes the repository's StateBundle into its flow, and switches currentScreen
 * only when the result carries state. resetState and invalidateAttempt cancel all in-flight calls
 * together before the flow starts over.
 */
package one.veriph.sdk.ui.verification

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import one.veriph.sdk.R
import one.veriph.sdk.data.AttemptBundle
import one.veriph.sdk.data.AttemptStatus
import one.veriph.sdk.data.AttemptStatusResponse
import one.veriph.sdk.data.AttemptSubmission
import one.veriph.sdk.data.CountryCode
import one.veriph.sdk.data.ErrorBundle
import one.veriph.sdk.data.PhoneBundle
import one.veriph.sdk.data.SessionStyle
import one.veriph.sdk.data.VerificationStatusParams
import one.veriph.sdk.repository.DaggerVerificationRepositoryFactory
import one.veriph.sdk.repository.VerificationRepository
import one.veriph.sdk.ui.util.FlowScreen
import one.veriph.sdk.ui.util.StateBundle
import one.veriph.sdk.util.InternalErrorCodes

class VerificationViewModel : ViewModel() {

    /* Injections */
    private val verificationRepository = DaggerVerificationRepositoryFactory.create().verificationRepo()

    /* Session-related */
    private val _apiKey: MutableStateFlow<String?> = MutableStateFlow(null)
    /**
     * Kept private: only this class reads the key, and only as part of repository calls.
     */
    private val apiKey: StateFlow<String?> = _apiKey.asStateFlow()

    private val _sessionUuid: MutableStateFlow<String?> = MutableStateFlow(null)
    val sessionUuid: StateFlow<String?> = _sessionUuid.asStateFlow()

    private val _fingerprint: MutableStateFlow<String?> = MutableStateFlow(null)
    private val fingerprint: StateFlow<String?> = _fingerprint.asStateFlow()

    /* Screens & modals */
    private val _currentScreen = MutableStateFlow<FlowScreen>(FlowScreen.Setup)
    val currentScreen: StateFlow<FlowScreen> = _currentScreen.asStateFlow()

    /* Data */
    internal val _sessionStyle = MutableStateFlow(StateBundle<SessionStyle>())
    val sessionStyle: StateFlow<StateBundle<SessionStyle>> = _sessionStyle.asStateFlow()

    /**
     * Internal mutable flows like this one can be written from anywhere in the same module, not
     * only from this class.
     */
    internal val _countryCodes: MutableStateFlow<StateBundle<List<CountryCode>>> = MutableStateFlow(StateBundle())
    val countryCodes: StateFlow<StateBundle<List<CountryCode>>> = _countryCodes.asStateFlow()

    private val _sessionPhoneBundle: MutableStateFlow<PhoneBundle?> = MutableStateFlow(null)
    private val sessionPhoneBundle: StateFlow<PhoneBundle?> = _sessionPhoneBundle.asStateFlow()

    internal val _attempt: MutableStateFlow<StateBundle<AttemptBundle>> = MutableStateFlow(StateBundle())
    val attempt: StateFlow<StateBundle<AttemptBundle>> = _attempt.asStateFlow()

    private val _cancellationReason: MutableStateFlow<Int?> = MutableStateFlow(null)
    val cancellationReason: StateFlow<Int?> = _cancellationReason.asStateFlow()

    /* Async */
    internal val _submissionRes: MutableStateFlow<StateBundle<AttemptStatusResponse>> = MutableStateFlow(StateBundle())
    val submissionRes: StateFlow<StateBundle<AttemptStatusResponse>> = _submissionRes.asStateFlow()

    internal val _sessionClosed: MutableStateFlow<StateBundle<Boolean>> = MutableStateFlow(StateBundle(false))
    val sessionClosed: StateFlow<StateBundle<Boolean>> = _sessionClosed.asStateFlow()

    /* Private */

    // A child job of viewModelScope, so the calls launched with it can be cancelled together
    private val coroutineHandler: CoroutineContext =
        Dispatchers.IO + VerificationExceptionHandler(this) + SupervisorJob(viewModelScope.coroutineContext[Job])

    /**
     * Cancels current coroutines, and moves to desired screen while reset states.
     */
    private fun resetState(screen: FlowScreen) {
        // Clears any earlier closure first, so a new session does not start out looking closed.
        _sessionClosed.update { StateBundle(false) }

        // An attempt bundle with neither state nor error is left as it is.
        if (null != _attempt.value.state || null != _attempt.value.error) {
            _attempt.update { StateBundle() }
        }

        _currentScreen.update { screen }

        // cancelChildren stops only the launched children, not the SupervisorJob itself, so
        // coroutineHandler can still launch new calls afterwards.
        if (coroutineHandler.isActive) {
            coroutineHandler.cancelChildren()
        }
    }

    /**
     * Fetches session style from repo, moves to attempt
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun getSessionStyle(apiKey: String, sessionUuid: String, fingerprint: String) {
        _apiKey.update { apiKey }
        _sessionUuid.update { sessionUuid }
        _fingerprint.update { fingerprint }

        // Runs after the three parameters are stored, so any call still running from an earlier
        // session is cancelled before the new style request starts.
        resetState(FlowScreen.Setup)
        _sessionStyle.update { StateBundle(isLoading = true) }

        viewModelScope.launch(coroutineHandler) {
            val options = verificationRepository.getSessionStyle(apiKey, sessionUuid)
            // The screen advances only when the style was fetched; an error or empty result leaves
            // it on Setup, and the bundle is still published below.
            if (null != options.state) {
                _currentScreen.update { FlowScreen.AttemptCreation }
            }

            _sessionStyle.update { options }
        }
    }

    /**
     * Fetches country code data from repo
     */
    @Suppress("MemberVisibilityCanBePrivate", "FunctionName")
    fun getCountryCodes() {
        _countryCodes.update { StateBundle(isLoading = true) }

        viewModelScope.launch(coroutineHandler) {
            // The non-null assertion throws inside the launched coroutine if getSessionStyle has
            // not yet stored a key.
            val options = verificationRepository.getCountryCodes(apiKey.value!!)
            _countryCodes.update { options }
        }
    }

    fun setSessionPhoneNumber(countryCodeUuid: String, cellphoneNumber: String) {
        _currentScreen.update { FlowScreen.AttemptCreation }
        // The stored phone bundle is only read by the next createAttempt, which sends it with the
        // request.
        _sessionPhoneBundle.update { PhoneBundle(countryCodeUuid, cellphoneNumber) }
    }

    /**
     * Initiates verification attempt, sets error if session parameters are missing.
     * If successful, moves to phone form or attempt execution screen.
     * A pending cancellation reason is bundled with the request and then cleared.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    @Synchronized
    fun createAttempt(): Unit = with(attempt.value) {
        // Together with @Synchronized, this check and the loading update below run under one lock,
        // so two quick calls cannot both start a request.
        if (isLoading) {
            return@with
        }

        // Unlike the other calls, this one checks the session parameters up front and reports a
        // missing one as an attempt error instead of throwing.
        if (null == apiKey.value || null == sessionUuid.value || null == fingerprint.value) {
            _attempt.update { StateBundle(error = ErrorBundle(InternalErrorCodes.MissingParams.value, null, R.string.error_unexpected_flow)) }
            return@with
        }

        _attempt.update { StateBundle(isLoading = true) }

        // The reason is read into cr and cleared before the launch, so the request sends the
        // reason pending at call time and a later attempt does not send it again.
        val cr = cancellationReason.value
        if (null != cr) {
            _cancellationReason.update { null }
        }

        viewModelScope.launch(coroutineHandler) {
            val result = verificationRepository.createAttempt(
                apiKey = apiKey.value!!,
                sessionUuid = sessionUuid.value!!,
                fingerprint = fingerprint.value!!,
                phoneNumber = sessionPhoneBundle.value,
                cancellationReason = cr
            )

            if (null != result.state) {
                // For example, a status of NEEDS_INPUT opens the phone form, and every other
                // status goes straight to attempt execution.
                val destination = when (result.state.status) {
                    AttemptStatus.NEEDS_INPUT -> FlowScreen.PhoneForm
                    else -> FlowScreen.AttemptExecution
                }

                _currentScreen.update { destination }
            }

            // Written after the screen change; on an error result the screen stays where it was
            // and only the bundle changes.
            _attempt.update { result }
        }
    }

    fun submitAttempt(input: String) {
        _submissionRes.update { StateBundle(isLoading = true) }

        viewModelScope.launch(coroutineHandler) {
            // Needs a prior createAttempt whose result holds a creation response, because the
            // attempt uuid is read from it with non-null assertions.
            val key = apiKey.value!!
            val data = AttemptSubmission(
                attempt.value.state!!.attemptCreationResponse!!.uuid,
                input,
                fingerprint.value!!,
                null,
            )

            val res = verificationRepository.submitAttempt(key, data)

            // A successful response that closes the session sets only sessionClosed, and
            // submissionRes keeps its loading state; an error or an open session is published to
            // submissionRes instead.
            if (null == res.error && null != res.state && res.state.sessionClosed) {
                _sessionClosed.update { StateBundle(true) }
            } else {
                _submissionRes.update { res }
            }
        }
    }

    /**
     * Returns submission state to empty, so a finished result is not reported again.
     */
    fun resetAttemptSubmission() {
        _submissionRes.update { StateBundle() }
    }

    fun subscribeToStatus() {
        // Resets the closure flag before subscribing, so a closure from before this subscription
        // is not reported as new.
        _sessionClosed.update { StateBundle(false, null, true) }

        viewModelScope.launch(coroutineHandler) {
            val payload = VerificationStatusParams(
                attemptUuid = attempt.value.state!!.attemptCreationResponse!!.uuid,
                userAgent = fingerprint.value!!,
            )

            // Events go to a VerificationEventCollector holding this view model; the subscription
            // lasts as long as this coroutine, so resetState or invalidateAttempt ends it.
            verificationRepository.subscribeToStatus(
                sessionUuid.value!!,
                apiKey.value!!,
                payload,
                VerificationEventCollector(this@VerificationViewModel)
            )
        }
    }

    /**
     * A null reason keeps any earlier pending reason, and only a non-null value replaces it.
     */
    fun invalidateAttempt(cancellationReason: Int? = null) {
        if (coroutineHandler.isActive) {
            coroutineHandler.cancelChildren()
        }
        // The status subscription was cancelled with the rest, so the next attempt subscribes again
        _sessionClosed.update { StateBundle(false) }

        if (null != cancellationReason) {
            _cancellationReason.update { cancellationReason }
        }

        _currentScreen.update { FlowScreen.AttemptCreation }
        // Clearing the bundle also clears isLoading, so the next createAttempt call is not skipped
        // by its loading guard.
        _attempt.update { StateBundle(null) }
    }
}
