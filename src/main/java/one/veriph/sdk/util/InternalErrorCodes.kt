/*
 * Defines three failure kinds, each carrying a negative integer code in value.
 */
package one.veriph.sdk.util

enum class InternalErrorCodes (val value: Int) {
    ConnectionFailed(-1),
    MissingParams(-2),
    UnknownAttemptError(-900)
}
