package one.veriph.sdk.ui.util

import java.text.Normalizer
import java.util.Locale

import one.veriph.sdk.data.CountryCode

/**
 * Retrieves the default country from the list of country codes.
 * 1. Checks if the pre-selected country (via UUID) exists in the list and returns it.
 * 2. Otherwise, tries to find the country based on the user's device locale.
 * 3. If no match is found, returns the specified default country.
 *
 * @param countryCodes List of all available country codes.
 * @param selectedCountryCodeUuid Optional UUID of a pre-selected country code.
 * @param default The default country code to return if no match is found.
 * @return The default country code based on the logic above.
 */
internal fun getDefaultCountry(countryCodes: List<CountryCode>, selectedCountryCodeUuid: String? = null, default: CountryCode): CountryCode {
    // 1. Check if a pre-selected country code UUID is provided and matches any in the list
    val prefilled = selectedCountryCodeUuid?.let { uuid ->
        countryCodes.firstOrNull { it.uuid == uuid }
    }
    // A UUID that matches nothing falls through to the locale lookup rather than failing.
    if (prefilled != null) return prefilled // If found, return the pre-selected country code

    // 2. Retrieve the country of the device's default locale (e.g., US, FR, etc.)
    val localeCountry = Locale.getDefault().country

    // 3. Try to find the matching country code based on the device's locale
    val parsed = countryCodes.firstOrNull { it.iso3166Code == localeCountry }
    // Locale country may be empty (language-only locale), which matches no code and falls to the
    // default.
    if (parsed != null) return parsed // If a match is found, return the parsed country code

    // 4. If no match is found, return the specified default country code
    return default
}

/**
 * Returns the display name of the country based on the given CountryCode.
 * Uses the device's current locale to get the appropriate name.
 *
 * @param item The CountryCode object containing the ISO 3166 country code.
 * @return The display name of the country in the user's language.
 */
internal fun getCountryName(item: CountryCode): String {
    // Create a Locale object using the country's ISO3166 code
    val locale = Locale(Locale.getDefault().language, item.iso3166Code)
    // Return the localized country name
    return locale.displayCountry
}

/**
 * Removes diacritical marks (accents) from the string for easier comparison or searching.
 * This function is applied to CharSequences.
 *
 * @return A new string with accents removed.
 */
internal fun CharSequence.unaccent(): String {
    // Use a regular expression to match diacritical marks and remove them
    val regex = "\\p{InCombiningDiacriticalMarks}+".toRegex()
    // NFD splits letters like "é" into "e" plus a combining accent, so the regex can strip the
    // accent; precomposed characters would not match otherwise.
    val temp = Normalizer.normalize(this, Normalizer.Form.NFD) // Normalize the string to NFD form
    // Example: "Perú" becomes "Peru", so searches ignore accents on either side.
    return regex.replace(temp, "") // Replace all matched diacritics with an empty string
}

/**
 * Converts a 2-letter ISO 3166 country code into the corresponding flag emoji.
 * Each letter in the country code is mapped to a regional indicator symbol,
 * which combines to form the country's flag emoji.
 *
 * @param countryIsoCode The 2-letter ISO 3166 country code (e.g., "US" for the United States).
 * @return The flag emoji representing the country.
 */
internal fun getFlagEmoji(countryIsoCode: String): String {
    // The Unicode offset for regional indicator symbol letters
    val flagOffset = 0x1F1E6

    // Convert the first character of the country code (uppercase) to a flag emoji character
    val firstChar = Character.codePointAt(countryIsoCode, 0) - 'A'.code + flagOffset

    // Convert the second character of the country code (uppercase) to a flag emoji character
    val secondChar = Character.codePointAt(countryIsoCode, 1) - 'A'.code + flagOffset

    // Combine the two characters into a full flag emoji
    return StringBuilder()
        .append(String(Character.toChars(firstChar)))
        .append(String(Character.toChars(secondChar)))
        .toString()
}
