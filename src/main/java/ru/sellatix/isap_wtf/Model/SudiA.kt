/*
 * Wraps one Int, conn_sud; two instances are equal when that value matches.
 */
package ru.sellatix.isap_wtf.Model

data class SudiA(
    val conn_sud: Int
)
