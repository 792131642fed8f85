/*
 * Groups an optional palette list, typography and layout; any may be null.
 */
package one.veriph.sdk.data

import java.util.ArrayList

data class SessionStyle(
    val palette: ArrayList<ClientUIPalette>?,
    val typography: ClientUITypography?,
    val layout: ClientUILayout?,
)
