/*
 * Pairs countryCodeUuid with phoneNumber; both are required, non-null strings.
 */
package one.veriph.sdk.data

data class HelperBundle(
    val countryCodeUuid: String,
    val phoneNumber: String,
)
