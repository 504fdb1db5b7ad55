/*
 * Formats a number as its whole part plus a common fraction, and falls back to decimal text when
 * the fractional part has no listed fraction.
 */
package com.torvemex

import java.text.DecimalFormat

class UnitConverter {
    fun decimalToQuarter(value: Number): String {
        val real = value.toInt()
        // Keeps two decimal digits, truncated: 2.75 gives 75, so the result is "2 3/4"; 0.5 gives
        // "1/2".
        val fraction = ((value.toDouble() - value.toInt()) * 100).toInt()

        var result = ""
        if(real > 0) result += real

        if(real > 0 && fraction > 0)
            result += " "

        // A zero fraction, as in 2.0, takes the decimal fallback.
        when(fraction) {
            50 -> result += "1/2"
            25 -> result += "1/4"
            75 -> result += "3/4"
            33 -> result += "1/3"
            66 -> result += "2/3"
            12 -> result += "1/8"
            37 -> result += "3/8"
            62 -> result += "5/8"
            87 -> result += "7/8"
            16 -> result += "1/6"
            6 -> result += "1/16"
            else -> return DecimalFormat("##.##").format(value)
        }
        return result
    }
}
