/*
 * Wraps one Int, nomersud, giving value equality, hashing and copy.
 */
package ru.sellatix.isap_wtf.Model

data class SudiApult(
    val nomersud: Int
)
