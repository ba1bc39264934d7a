/*
 * Immutable record of four Int values; two instances are equal only when all four match.
 */
package ru.sellatix.isap_wtf.Model

data class Kort(
    val kol:Int,
    val kol_sud:Int,
    val nomer_kort:Int,
    val sys: Int
)
