/*
 * Error data: a required integer code and two optional, nullable message fields.
 */
package one.veriph.sdk.data

data class ErrorBundle(
    val internalErrorCode: Int,
    val errorMessage: String? = null,
    val rErrorMessage: Int? = null,
)
