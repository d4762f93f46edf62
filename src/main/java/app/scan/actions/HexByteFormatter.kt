/*
 * Formats a number's low byte as two-digit lowercase hex, e.g. 300 gives 0x2c.
 */
package app.scan.actions

internal object HexByteFormatter : Function1<Number, String> {
    override fun invoke(value: Number): String = "0x%02x".format(value.toByte())
}
