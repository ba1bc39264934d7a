/*
 * Walks a judge device through the start of a performance by polling a server over HTTP. It first
 * asks for the current performance id, then re-asks every second while the server still reports
 * none. Once an id exists, it registers this judge's number for that id and polls the
 * connected-judge count every second until it equals the expected count. It then swaps the waiting
 * layout for the judging layout. myTimer drives the id poll and myTimerSud drives the count poll,
 * and the chain starts with waitVistup.
 */
package ru.sellatix.isap_wtf.Model

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.example.isap_wtf.Model.ApiEndPoint
import com.example.isap_wtf.Model.ParametrsISAP
import java.util.Timer
import java.util.TimerTask
import org.json.JSONObject

/**
 * Server address, judge number and expected judge count are read from ParametrsISAP once, at
 * construction, so later reassignment of those fields does not reach an existing instance.
 */
class paraJSON(mTextView: TextView, mLinearLayout: LinearLayout, mRelativeLayout: LinearLayout, mySudTextView: TextView) {
    var idHost = ParametrsISAP.idHostServer
    var sys_sud = ParametrsISAP.sys_sud


    /**
     * Holds the performance id as text; the literal "null" means none yet, and the value is sent
     * as the body parameter of both the registration and the count requests.
     */
    var idvistuplenie = ""
    var pokaz = 0
    var success = 0
    var sellatix = ""

    /**
     * A cancelled Timer rejects any later schedule call, so each of these two timers can run its
     * poll only once per instance.
     */
    var myTimer = Timer()
    var myTimerSud = Timer()
    var textView = mTextView
    var linearLayout = mLinearLayout
    var relativeLayout = mRelativeLayout
    var sudTextView = mySudTextView

    var numSud = ParametrsISAP.numSud
    /**
     * Compared as text with the count's "success" field: "3" matches a numeric 3, whose optString
     * is "3", but never "03".
     */
    var kol_sud = ParametrsISAP.kol_sud

    var kolSudConnect = ""

    var nameSport = ""


    /**
     * Makes the first id request, and is the only method that reads "phumse". A null response or a
     * missing key throws into the catch, which repeats the request at once with no delay.
     */
    fun waitVistup() {
        AndroidNetworking.get("http://"+idHost+ ApiEndPoint.VISTUPLENIEA)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject?) {
                        try {
                            idvistuplenie =
                                    response?.getString("success") ?: throw NullPointerException()

                            // pokaz
                            pokaz = response.getInt("vistuplenie_pokaz")
                            // Read before ParametrsISAP is updated, so if this key is missing, the
                            // shared pokaz and sportName stay unchanged for that attempt.
                            sellatix = response.getString("phumse")
                            ParametrsISAP.pokaz = pokaz
                            ParametrsISAP.sportName = nameSport
                            // A JSON null in "success" reads back through getString as the text
                            // "null".
                            if (idvistuplenie=="null") {
                                // The first run comes after 1 ms, then one run follows every 1000
                                // ms until waitSudGotov cancels myTimer.
                                myTimer.schedule(object : TimerTask() {
                                    override fun run() {
                                        waitVistupID()

                                    }
                                }, 1, 1000)
                            }else {
                                waitSudGotov()
                            }


                        } catch (e: Exception) {
                            println("pokaz = null")
                            waitVistup()
                        }

                    }

                    override fun onError(anError: ANError?) {
                        // No answer yet: poll every 1000 ms, as while no performance exists.
                        myTimer.schedule(object : TimerTask() {
                            override fun run() {
                                waitVistupID()
                            }
                        }, 1, 1000)
                    }
                })
    }

    /**
     * Makes one tick of the id poll. A parse failure re-requests at once in addition to the timer
     * ticks, while a network error is ignored and left to the next tick.
     */
    fun waitVistupID() {


        AndroidNetworking.get("http://"+idHost+ ApiEndPoint.VISTUPLENIEA)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject?) {
                        try {
                            idvistuplenie =
                                    response?.getString("success") ?: throw NullPointerException()

                            // pokaz
                            pokaz = response.getInt("vistuplenie_pokaz")
                            ParametrsISAP.pokaz = pokaz
                            ParametrsISAP.sportName = nameSport
                            // Once an id appears, this judge registers for it, which also stops
                            // this polling.
                            if (idvistuplenie!="null") {
                                waitSudGotov()
                            }


                        } catch (e: Exception) {
                            println("pokaz = null")
                            waitVistupID()
                        }

                    }

                    override fun onError(anError: ANError?) {

                    }
                })
    }

    /**
     * Cancels the id poll before posting, so no further ticks start. Any successful response,
     * whatever its body, starts the count phase and publishes the id to ParametrsISAP.
     */
    fun waitSudGotov() {
        myTimer.cancel()
        textView.text = "Judges Connection..."
        AndroidNetworking.post("http://"+idHost+ ApiEndPoint.SUDIA)
                .addBodyParameter("vistuplenie_idvistuplenie", idvistuplenie)
                .addBodyParameter("nomersud", numSud)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject?) {
                                waitSud()
                        ParametrsISAP.idvistuplenie = idvistuplenie
                    }

                    override fun onError(anError: ANError?) {
                        println("anError = $anError")
                    }
                })
    }

    /**
     * Makes the first count query and switches layouts at once if all judges are already present;
     * otherwise it starts the one-second poll on myTimerSud.
     */
    fun waitSud() {
        AndroidNetworking.post("http://"+idHost+ ApiEndPoint.SUDIGOTOVA)
                .addBodyParameter("vistuplenie_idvistuplenie", idvistuplenie)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject?) {
                        // An answer without the count is not a match, so the poll goes on.
                        kolSudConnect =
                                response?.optString("success") ?: ""
                        if (kolSudConnect!=kol_sud) {
                            myTimerSud.schedule(object : TimerTask() {
                                override fun run() {
                                    println("waitsud Timer")
                                    waitSudConn()
                                }
                            }, 1, 1000)
                        }else{
                            visibleSys()
                        }

                    }

                    override fun onError(anError: ANError?) {
                        Log.d("ON ERROR", anError?.getErrorDetail()?.toString());
                    }
                })
    }

    /**
     * Makes one tick of the count poll. A mismatch or an error leaves the switch to a later tick.
     */
    fun waitSudConn(){
        AndroidNetworking.post("http://"+idHost+ ApiEndPoint.SUDIGOTOVA)
                .addBodyParameter("vistuplenie_idvistuplenie", idvistuplenie)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject?) {
                        kolSudConnect =
                                response?.optString("success") ?: ""
                        if (kolSudConnect==kol_sud) {
                            visibleSys()
                        }

                    }

                    override fun onError(anError: ANError?) {
                        Log.d("ON ERROR", anError?.getErrorDetail()?.toString());
                    }
                })

    }

    /**
     * Stops the count poll, hides the waiting layout, shows the judging layout and labels it. For
     * example, numSud "2" gives "Judges № 2".
     */
    fun visibleSys() {
        myTimerSud.cancel()

            linearLayout.visibility = View.GONE
            relativeLayout.visibility = View.VISIBLE
            sudTextView.text = "Judges \u2116 " + numSud

    }


}
