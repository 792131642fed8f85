/*
 * Same shape as HelperBundle, but the number field is named cellphoneNumber.
 */
package one.veriph.sdk.data

data class PhoneBundle(
    val countryCodeUuid: String,
    val cellphoneNumber: String,
)
