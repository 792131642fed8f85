package one.veriph.sdk.ui.verification

/**
 * Finishing without setResult gives the caller RESULT_CANCELED.
 */
internal class CreateAttemptErrorAction(
    private val activity: VerificationActivity,
) : () -> Unit {
    // A closed session or an exceeded limit ends the flow without a result
    override fun invoke() = activity.finish()
}
