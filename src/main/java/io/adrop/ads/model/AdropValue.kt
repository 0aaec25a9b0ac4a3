/*
 * Holds string constants: single-letter gender codes, year, month and day date patterns for birth
 * values, and an unknown marker, reached through nested companion objects.
 */
package io.adrop.ads.model

class AdropValue {
    class AdropGender {
        companion object {
            const val MALE = "M"
            const val FEMALE = "F"
            const val OTHER = "O"
        }
    }

    class AdropBirth {
        companion object {
            const val formatYear = "yyyy"
            const val formatYearMonth = "yyyyMM"
            const val formatYearMonthDay = "yyyyMMdd"
        }
    }

    companion object {
        const val UNKNOWN = "U"
    }
}
