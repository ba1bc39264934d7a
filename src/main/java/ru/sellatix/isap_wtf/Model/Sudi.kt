/*
 * Immutable record of three Int values; the data class generates equals, hashCode and copy.
 */
package ru.sellatix.isap_wtf.Model

data class Sudi(
    val connect_sud: Int,
    val kol_sud: Int,
    val sys: Int
)
