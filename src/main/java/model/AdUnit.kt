/*
 * Pairs an ad unit id with its ad format.
 */
package model

data class AdUnit(
    val id: String,
    val format: AdType
)
