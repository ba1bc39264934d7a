/*
 * Keeps app-wide mutable settings in companion vars that any code can read and write; defaults are
 * "localhost", empty strings or zero.
 */
package com.example.isap_wtf.Model

class ParametrsISAP
{
    companion object {
        var idHostServer : String = "localhost"
        var onlineConSys : Int = 0
        var kol_sud : String = ""
        var numSud : String = ""
        var idvistuplenie : String = ""
        var pokaz : Int = 0
        var sportName : String = ""
        var sys_sud : Int = 0
        var sudID : String = ""
        var idPhum: Int = 0
        var hapki : Int = 0
    }
}
