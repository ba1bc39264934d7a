package ru.sellatix.isap_wtf

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap
import judgingserver.JudgingServer
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog

/** The judging server stand-in on a free port of this machine; the test plays the other judges and the operator. */
class Judging(vararg courts: String) {
    private val once = ConcurrentHashMap<String, String>()
    val server = object : JudgingServer(*courts) {
        override fun answer(path: String, form: Map<String, String>): String? {
            val instead = once.remove(path) ?: return super.answer(path, form)
            return instead.ifEmpty { null }
        }
    }
    val host = "127.0.0.1:" + server.start(0)

    fun post(path: String, vararg fields: Pair<String, Any>): JSONObject {
        val connection = URL("http://$host$path").openConnection() as HttpURLConnection
        connection.doOutput = true
        connection.outputStream.use { out ->
            out.write(fields.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second.toString(), "UTF-8") }.toByteArray())
        }
        return JSONObject(connection.inputStream.bufferedReader().readText())
    }

    /** The next request to [path] gets [answer] in place of the stand-in's: "{}" lacks every field, "" is an HTTP error. */
    fun once(path: String, answer: String) {
        once[path] = answer
    }
}

/** Runs the main looper until [condition] holds, while the app's requests come and go. */
fun await(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15000
    while (true) {
        idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        Thread.sleep(20)
    }
}

/** The dialog on top once it shows the view [id]. */
fun dialogWith(id: Int): AlertDialog {
    await("a dialog with ${RuntimeEnvironment.getApplication().resources.getResourceEntryName(id)}") {
        ShadowAlertDialog.getLatestAlertDialog()?.let { it.isShowing && it.findViewById<View>(id) != null } == true
    }
    return ShadowAlertDialog.getLatestAlertDialog()
}

/** Types the host into the connection dialog that the options menu opens, and confirms it. */
fun Activity.connect(host: String): AlertDialog {
    menu(R.id.setting)
    val dialog = dialogWith(R.id.edit_idserver)
    dialog.findViewById<EditText>(R.id.edit_idserver).setText(host)
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    return dialog
}

/** Connects and picks the court's button; returns the seat dialog. */
fun Activity.court(host: String, court: Int): AlertDialog {
    connect(host)
    dialogWith(court).findViewById<View>(court).performClick()
    return dialogWith(R.id.btnSud1)
}

/** Connects, picks the court's button and the judge's seat. */
fun Activity.seat(host: String, court: Int, judge: Int) {
    court(host, court).findViewById<View>(judge).performClick()
}
