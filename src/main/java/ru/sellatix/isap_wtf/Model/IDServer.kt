/*
 * Immutable holder of one string, id_server, with data-class equality and copy.
 */
package ru.sellatix.isap_wtf.Model

data class IDServer (
    val id_server:String)
