package one.veriph.sdk.data

/**
 * Country code data class
 * @property uuid The UUID of the country code
 * @property phoneCode The phone code of the country
 * @property iso3166Code The ISO 3166 code of the country
 */
data class CountryCode(
    val uuid: String,
    val phoneCode: String,
    val iso3166Code: String,
)
