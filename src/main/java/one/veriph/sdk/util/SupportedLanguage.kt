/*
 * Maps each supported language to its two-letter ISO 639-1 code.
 */
package one.veriph.sdk.util

enum class SupportedLanguage(val value: String) {
    Spanish("es"),
    English("en")
}
