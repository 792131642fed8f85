/*
 * Holds a nullable hash and destination with a required numeric expiresAt.
 */
package one.veriph.sdk.data

data class GenericPayload(
    val hash: String?,
    val destination: String?,
    val expiresAt: Long,
)
