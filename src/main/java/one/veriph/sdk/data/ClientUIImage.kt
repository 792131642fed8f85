/*
 * Holds one image as two required strings: a source and a type.
 */
package one.veriph.sdk.data

/**
 * ClientUILayout uses this type for its nullable logo.
 */
data class ClientUIImage(
    val source: String,
    val type: String,
)
