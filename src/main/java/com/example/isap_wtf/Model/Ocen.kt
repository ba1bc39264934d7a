/*
 * Holds one score record as three integer fields, compared by value.
 */
package com.example.isap_wtf.Model

data class Ocen(val ocen_sud: Int,
                val ocen_t: Int,
                val ocen_p: Int)
