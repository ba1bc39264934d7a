/*
 * Immutable record of five Int values; equals and hashCode compare every field.
 */
package ru.sellatix.isap_wtf.Model

data class KortA(
    val kol: Int,
    val ids: Int,
    val sys: Int,
    val kort: Int,
    val kolconn: Int
)
