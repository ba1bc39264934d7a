/*
 * Takes a device through the start of a judged performance by chained HTTP calls to the host named
 * in ParametrsISAP. waitVistup asks for the current performance, and while none is reported
 * myTimer runs waitVistupID once a second. Once an id arrives, waitSudGotov stops that timer and
 * registers this judge. Its reply starts waitSud, and until the connected count equals kol_sud,
 * myTimerSud runs waitSudConn once a second. visibleSys ends the chain by stopping myTimerSud and
 * switching the layouts.
 */
package com.example.isap_wtf.Model

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import java.util.Timer
import java.util.TimerTask
import org.json.JSONObject

class zaprosJSON {

    /**
     * These values are read from ParametrsISAP once, when the object is built, so later changes
     * there are not seen by this instance.
     */
    var idHost: String = ParametrsISAP.idHostServer
    var sys_sud: Int = ParametrsISAP.sys_sud
    /**
     * Text of the server's "success" field. The string "null" means no performance, and any other
     * value is sent on as the performance id.
     */
    var idvistuplenie: String = ""
    /**
     * A java.util.Timer cannot be scheduled again after cancel, so each timer serves one polling
     * phase per instance.
     */
    var myTimer = Timer()
    var myTimerSud = Timer()
    var pokaz = 0
    var idPhum = 0
    var textView: TextView
    var linearLayout: LinearLayout
    var relativeLayout: RelativeLayout
    var sudTextView: TextView
    var sellatixTextView: TextView
    var numSud = ParametrsISAP.numSud
    var kol_sud = ParametrsISAP.kol_sud
    var nameSport = ""

    var success = 0

    /**
     * Connected-judge count as text, compared with kol_sud as strings, so "3" matches "3" but not
     * "03".
     */
    var kolSudConnect: String = ""

    var sellatix: String = ""

    /**
     * Takes the views that waitSudGotov and visibleSys write to. No request is sent until
     * waitVistup is called.
     */
    constructor(
        mTextView: TextView,
        mLinearLayout: LinearLayout,
        mRelativeLayout: RelativeLayout,
        mySudTextView: TextView,
        mySellatixTextView: TextView,
        ) {
        this.textView = mTextView
        this.linearLayout = mLinearLayout
        this.relativeLayout = mRelativeLayout
        this.sudTextView = mySudTextView
        this.sellatixTextView = mySellatixTextView
    }

    fun waitVistup() {
        println("http://${idHost}${ApiEndPoint.VISTUPLENIEA}")
        AndroidNetworking.get("http://${idHost}${ApiEndPoint.VISTUPLENIEA}")
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject?) {
                    try {
                        // A null response throws here and so reaches the catch; getString and
                        // getInt also throw when a key is missing.
                        idvistuplenie = response?.getString("success") ?: throw KotlinNullPointerException()
                        pokaz = response.getInt("vistuplenie_pokaz")
                        idPhum = response.getInt("idphumse")
                        sellatix = response.getString("phumse")!!
                        // Stored before the id is checked, so these values are kept even while no
                        // performance is reported.
                        ParametrsISAP.pokaz = pokaz
                        ParametrsISAP.idPhum = idPhum
                        // "null" means no performance yet: keep polling every second
                        if (idvistuplenie == "null") {
                            // Delay 1 ms, period 1000 ms. The task runs on the timer's own thread
                            // until waitSudGotov cancels myTimer.
                            myTimer.schedule(object : TimerTask() {
                                override fun run() {
                                    waitVistupID()
                                }
                            }, 1, 1000)
                        } else {
                            waitSudGotov()
                        }
                    } catch (error: Exception) {
                        println("ERROR = ${error}")
                        waitVistup()
                    }
                }
                override fun onError(anError: ANError?) {
                    // No answer yet: poll every second, as while no performance is running.
                    myTimer.schedule(object : TimerTask() {
                        override fun run() {
                            waitVistupID()
                        }
                    }, 1, 1000)
                }
            })
    }

    fun waitVistupID() {
        AndroidNetworking.get("http://${idHost}${ApiEndPoint.VISTUPLENIEA}")
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject?) {
                    try {
                        // Same parsing as waitVistup; here a "null" id just waits for the next
                        // timer tick.
                        idvistuplenie = response?.getString("success") ?: throw KotlinNullPointerException()
                        pokaz = response.getInt("vistuplenie_pokaz")
                        idPhum = response.getInt("idphumse")
                        sellatix = response.getString("phumse")!!
                        ParametrsISAP.pokaz = pokaz
                        ParametrsISAP.idPhum = idPhum
                        if (idvistuplenie != "null") {
                            waitSudGotov()
                        }
                    } catch (error: Exception) {
                        // A parse failure sends one more request right away, besides the timer's
                        // own ticks.
                        waitVistupID()
                    }
                }
                override fun onError(anError: ANError?) {

                }
            })
    }

    fun waitSudGotov() {
        println("waitSudGotov")
        myTimer.cancel()
        textView.text = "Judges Connection..."
        // Registers judge numSud for the performance found. The reply body is not read, so any
        // answer without error moves on.
        AndroidNetworking.post("http://${idHost}${ApiEndPoint.SUDIA}")
            .addBodyParameter("vistuplenie_idvistuplenie", idvistuplenie)
            .addBodyParameter("nomersud", numSud)
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject?) {
                    waitSud()
                    // idvistuplenie reaches ParametrsISAP only after the server has accepted the
                    // judge.
                    ParametrsISAP.idvistuplenie = idvistuplenie
                }

                override fun onError(anError: ANError?) {
                    println("anError = ${anError}")
                }
            })
    }

    fun waitSud() {
        // Asks how many judges are connected to this performance.
        AndroidNetworking.post("http://${idHost}${ApiEndPoint.SUDIGOTOVA}")
            .addBodyParameter("vistuplenie_idvistuplenie", idvistuplenie)
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject?) {
                    // An answer without the count is not a match, so the poll goes on.
                    kolSudConnect = response?.optString("success") ?: ""
                    // poll until all judges are connected
                    if (kolSudConnect != kol_sud) {
                        // With kol_sud "3" and a reply of "2", this starts the one-second poll; a
                        // later reply of "3" in waitSudConn calls visibleSys.
                        myTimerSud.schedule(object : TimerTask() {
                            override fun run() {
                                waitSudConn()
                            }
                        }, 1, 1000)
                    } else {
                        println("visibleSys Timer")
                        visibleSys()
                    }
                }

                override fun onError(anError: ANError?) {
                    Log.d("ON ERROR", anError?.errorDetail?.toString())
                }
            })
    }

    /**
     * Runs on each myTimerSud tick with the same query as waitSud, but acts only on a match; other
     * answers wait for the next tick.
     */
    fun waitSudConn() {
        AndroidNetworking.post("http://${idHost}${ApiEndPoint.SUDIGOTOVA}")
            .addBodyParameter("vistuplenie_idvistuplenie", idvistuplenie)
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject?) {
                    kolSudConnect = response?.optString("success") ?: ""
                    println("kolSudConnect = ${kolSudConnect} kol_sud = ${kol_sud}")
                    if (kolSudConnect == kol_sud) {
                        visibleSys()
                    }
                }

                override fun onError(anError: ANError?) {
                    Log.d("ON ERROR", anError?.errorDetail?.toString())
                }
            })
    }

    fun visibleSys() {

        // Cancelling first stops further waitSudConn calls once the views have been switched.
        myTimerSud.cancel()
        linearLayout.visibility = View.GONE
        relativeLayout.visibility = View.VISIBLE
        sudTextView.text = "Judges № ${numSud}"
        // The sellatix name is shown only when sys_sud is 1.
        if (sys_sud == 1) {
            sellatixTextView.text = "Sellatix ${sellatix}"
        }
    }
}
