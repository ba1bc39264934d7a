/*
 * Collects relative PHP script paths as companion-object strings, each built by joining a
 * directory root with a script name. Names without a trailing A use the "/php/" root, while the
 * A-suffixed ones use "/php_isap/" plus a subfolder. None carries a scheme or host.
 */
package com.example.isap_wtf.Model

class ApiEndPoint {
    companion object{
    private const val SERVER_END: String = "/php/"

         private val SERVER_PULT_END: String = "/php_isap/"

    /**
     * For example, KORT becomes "/php/kort.php".
     */
    val KORT: String = SERVER_END + "kort.php"
    val CONNECT: String = SERVER_END + "connect.php"
    val CREAT: String = SERVER_END + "while_connect.php"
    val VISTUPLENIE: String = SERVER_END + "vistuplenie.php"
    val SUDI: String = SERVER_END + "sudi.php"
    val SUDIGOTOV: String = SERVER_END + "sudigotov.php"
    val ADDOCENKI: String = SERVER_END + "ocenka.php"
    val VIVOCENKI: String = SERVER_END + "ocenki.php"
    val VISTUPSAV: String = SERVER_END + "vistupleniesav.php"
    val SETTINGRES: String = SERVER_END + "sudigotdel.php"

    val KORTA: String = SERVER_PULT_END + "sud/conn_kort.php"
    val CONNECTA: String = SERVER_PULT_END + "sud/conn_set.php"
    val CREATA: String = SERVER_PULT_END + "sud/conn_while.php"
    val SUDIA: String = SERVER_PULT_END + "sud/sudi.php"
    val SUDIGOTOVA: String = SERVER_PULT_END + "sud/sudigotov.php"
    val VISTUPLENIEA: String = SERVER_PULT_END + "vistup/vistuplenie.php"
    val VISTUPSAVA: String = SERVER_PULT_END + "vistup/vistupleniesav.php"
    val ADDOCENKIA: String = SERVER_PULT_END + "ocen/ocenka.php"
    val VIVOCENKIA: String = SERVER_PULT_END + "ocen/ocenki.php"
    /**
     * Unlike the other A-suffixed paths it has no subfolder, so it resolves to
     * "/php_isap/sudigotdel.php".
     */
    val SETTINGRESA: String = SERVER_PULT_END + "sudigotdel.php"
}
}
