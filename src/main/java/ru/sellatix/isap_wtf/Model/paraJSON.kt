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
 * Walks one judge device through a performance: wait for a performance id, register this judge,
 * wait until all judges are connected, then show the scoring panel.
 */
class paraJSON(mTextView: TextView, mLinearLayout: LinearLayout, mRelativeLayout: LinearLayout, mySudTextView: TextView) {
    /**
     * These ParametrsISAP values are read once, when the object is built, so later changes there
     * are not seen here.
     */
    var idHost = ParametrsISAP.idHostServer
    var sys_sud = ParametrsISAP.sys_sud


    var idvistuplenie = ""
    var pokaz = 0
    var success = 0
    var sellatix = ""

    /**
     * A cancelled Timer cannot be scheduled again, so each timer supports only one polling run per
     * instance.
     */
    var myTimer = Timer()
    var myTimerSud = Timer()
    var textView = mTextView
    var linearLayout = mLinearLayout
    var relativeLayout = mRelativeLayout
    var sudTextView = mySudTextView

    var numSud = ParametrsISAP.numSud
    var kol_sud = ParametrsISAP.kol_sud

    var kolSudConnect = ""

    var nameSport = ""


    fun waitVistup() {
        AndroidNetworking.get("http://"+this@paraJSON.idHost+ ApiEndPoint.VISTUPLENIEA)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    // The "success" field holds the performance id. JSONObject.getString turns a
                    // JSON null into the text "null", which is why the check below compares
                    // against that string.
                    override fun onResponse(response: JSONObject?) {
                        try {
                            this@paraJSON.idvistuplenie =
                                    response?.getString("success") ?: throw NullPointerException()

                            // pokaz
                            this@paraJSON.pokaz =
                                    response?.getInt("vistuplenie_pokaz") ?: throw NullPointerException()
                            this@paraJSON.sellatix =
                                    response?.getString("phumse") ?: throw NullPointerException()
                            ParametrsISAP.pokaz = this@paraJSON.pokaz
                            ParametrsISAP.sportName = this@paraJSON.nameSport
                            // If no performance exists yet, poll every 1000 ms, starting after 1
                            // ms, until an id appears. Otherwise register this judge right away.
                            if (this@paraJSON.idvistuplenie=="null") {
                                this@paraJSON.myTimer.schedule(object : TimerTask() {
                                    override fun run() {
                                        this@paraJSON.waitVistupID()

                                    }
                                }, 1, 1000)
                            }else {
                                this@paraJSON.waitSudGotov()
                            }


                        } catch (e: Exception) {
                            // A null response or a missing key ends up here and triggers an
                            // immediate retry, with no delay between attempts.
                            println("pokaz = null")
                            this@paraJSON.waitVistup()
                        }

                    }

                    override fun onError(anError: ANError?) {
                        // No answer yet: poll every 1000 ms, as while no performance exists.
                        this@paraJSON.myTimer.schedule(object : TimerTask() {
                            override fun run() {
                                this@paraJSON.waitVistupID()
                            }
                        }, 1, 1000)
                    }
                })
    }

    fun waitVistupID() {


        AndroidNetworking.get("http://"+this@paraJSON.idHost+ ApiEndPoint.VISTUPLENIEA)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject?) {
                        try {
                            this@paraJSON.idvistuplenie =
                                    response?.getString("success") ?: throw NullPointerException()

                            // pokaz
                            this@paraJSON.pokaz =
                                    response?.getInt("vistuplenie_pokaz") ?: throw NullPointerException()
                            ParametrsISAP.pokaz = this@paraJSON.pokaz
                            ParametrsISAP.sportName = this@paraJSON.nameSport
                            // Once an id appears, this judge registers for it, which also stops
                            // this polling.
                            if (this@paraJSON.idvistuplenie!="null") {
                                this@paraJSON.waitSudGotov()
                            }


                        } catch (e: Exception) {
                            println("pokaz = null")
                            this@paraJSON.waitVistupID()
                        }

                    }

                    override fun onError(anError: ANError?) {

                    }
                })
    }

    fun waitSudGotov() {
        // Stops the id polling that waitVistup may have started.
        this@paraJSON.myTimer.cancel()
        this@paraJSON.textView.text = "Judges Connection..."
        AndroidNetworking.post("http://"+this@paraJSON.idHost+ ApiEndPoint.SUDIA)
                .addBodyParameter("vistuplenie_idvistuplenie", this@paraJSON.idvistuplenie)
                .addBodyParameter("nomersud", this@paraJSON.numSud)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject?) {
                                // This runs on any reply, whatever its content, and the id is
                                // published to ParametrsISAP only then.
                                this@paraJSON.waitSud()
                        ParametrsISAP.idvistuplenie = this@paraJSON.idvistuplenie
                    }

                    override fun onError(anError: ANError?) {
                        println("anError = $anError")
                    }
                })
    }

    fun waitSud() {
        AndroidNetworking.post("http://"+this@paraJSON.idHost+ ApiEndPoint.SUDIGOTOVA)
                .addBodyParameter("vistuplenie_idvistuplenie", this@paraJSON.idvistuplenie)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject?) {
                        // An answer without the count is not a match, so the poll goes on.
                        this@paraJSON.kolSudConnect =
                                response?.optString("success") ?: ""
                        // Both counts are strings, so they must match exactly as text, for example
                        // "3" equals "3".
                        if (this@paraJSON.kolSudConnect!=this@paraJSON.kol_sud) {
                            // Polls every 1000 ms until the server reports kol_sud connected
                            // judges.
                            this@paraJSON.myTimerSud.schedule(object : TimerTask() {
                                override fun run() {
                                    println("waitsud Timer")
                                    this@paraJSON.waitSudConn()
                                }
                            }, 1, 1000)
                        }else{
                            this@paraJSON.visibleSys()
                        }

                    }

                    override fun onError(anError: ANError?) {
                        Log.d("ON ERROR", anError?.getErrorDetail()?.toString());
                    }
                })
    }

    fun waitSudConn(){
        AndroidNetworking.post("http://"+this@paraJSON.idHost+ ApiEndPoint.SUDIGOTOVA)
                .addBodyParameter("vistuplenie_idvistuplenie", this@paraJSON.idvistuplenie)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject?) {
                        this@paraJSON.kolSudConnect =
                                response?.optString("success") ?: ""
                        // Only a match acts. Any other count waits for the next timer tick.
                        if (this@paraJSON.kolSudConnect==this@paraJSON.kol_sud) {
                            this@paraJSON.visibleSys()
                        }

                    }

                    override fun onError(anError: ANError?) {
                        Log.d("ON ERROR", anError?.getErrorDetail()?.toString());
                    }
                })

    }

    fun visibleSys() {
        // Stops the judge count polling so visibleSys runs once per match.
        this@paraJSON.myTimerSud.cancel()

            linearLayout.visibility = View.GONE
            relativeLayout.visibility = View.VISIBLE
            sudTextView.text = "Judges \u2116 " + this@paraJSON.numSud

    }


}
