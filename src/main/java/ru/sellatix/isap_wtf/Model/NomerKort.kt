/*
 * Wraps a single Int, kort_nomer, in a data class with value equality.
 */
package ru.sellatix.isap_wtf.Model

data class NomerKort(
    val kort_nomer: Int
)
