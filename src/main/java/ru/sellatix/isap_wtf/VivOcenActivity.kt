/*
 * Shows the judges' scores for one performance, or for two when pokaz is 2, and then opens the
 * next screen. onCreate draws kol_sud placeholder cells per row, and a first POST to the
 * VIVOCENKIA endpoint counts the scores already stored. While fewer than kol_sud have arrived, a
 * Timer repeats the fetch every second and each reply redraws the cells. When a list is complete,
 * its end step cancels that timer, strikes out the extremes and computes a total into the shared
 * sum1 or sum2. vistupStartEnd then asks VISTUPSAVA for the next performance, polling through
 * myTimer3 if needed, and perehod opens the activity chosen by sys.
 */
package ru.sellatix.isap_wtf

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.example.isap_wtf.Model.ApiEndPoint
import com.example.isap_wtf.Model.Ocen
import com.example.isap_wtf.Model.ParametrsISAP

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.vivodocen.*

import org.json.JSONObject

import ru.sellatix.isap_wtf.Online.Freestyle.Freestyle
import ru.sellatix.isap_wtf.Online.Hapki.Hapki
import ru.sellatix.isap_wtf.Online.Para.ParaAcc
import ru.sellatix.isap_wtf.Online.SystemCut.SystemOfCut

/**
 * Fields read ParametrsISAP once, when the activity object is built. The network callbacks write
 * idvistuplenie and hapki back to ParametrsISAP but leave this class's own idvistuplenie field as
 * it was.
 */
open class VivOcenActivity : AppCompatActivity() {
    /**
     * Number of judges expected. Every loop over judge numbers runs 1..kol_sud, and a list counts
     * as complete only when the server returns exactly this many scores.
     */
    open var kol_sud = ParametrsISAP.kol_sud
    /**
     * Cell text size in pixels, because every cell is set with COMPLEX_UNIT_PX.
     */
    var textSize = 50f
    var mIDHost = ParametrsISAP.idHostServer
    /**
     * Sent as the performance id. With pokaz 2 the first list asks for this id minus one and the
     * second list asks for this id as is.
     */
    var idvistuplenie = ParametrsISAP.idvistuplenie
    /**
     * 1 fills only accyrVivod1/presVivod1. 2 also fills accyrVivod2/presVivod2 and shows the mean
     * of two totals.
     */
    var pokaz = ParametrsISAP.pokaz
    /**
     * Scores of the first list. Each ocenVistup1 reply rebuilds it and pads it so that every judge
     * 1..kol_sud has an entry.
     */
    var arrayListOcen1 = ArrayList<Ocen>()
    var arrayListOcen2 = ArrayList<Ocen>()
    /**
     * Judge numbers seen in replies, used to find which judges still need a zero entry.
     */
    var numSudArray1 = ArrayList<Int>()
    var numSudArray2 = ArrayList<Int>()
    /**
     * Number of scores in the latest reply, counted before padding. It is compared with kol_sud to
     * decide whether the list is complete.
     */
    var kolOcen1 = 0
    var kolOcen2 = 0
    /**
     * Each poll has its own Timer: myTimer for the first list, myTimer2 for the second and
     * myTimer3 for the next-performance check. Each end step cancels only its own timer.
     */
    var myTimer = Timer()
    var myTimer2 = Timer()
    var myTimer3 = Timer()
    /**
     * This device's judge number. Its cells are drawn bold on viv_chek_num, it is sent to
     * VISTUPSAVA, and it is compared with the numSud in the reply.
     */
    var numSud = ParametrsISAP.numSud
    var idvist = 0
    /**
     * Chooses the activity in perehod. It keeps the ParametrsISAP.sys_sud value unless an idPhum
     * or idphumse match in a VISTUPSAVA reply replaces it.
     */
    var sys = ParametrsISAP.sys_sud
    /**
     * One-shot flags for the strike-through marks. Each starts at 1 and goes up on its first
     * match, so only one high and one low per column are struck even when several judges tie.
     */
    var tmin = 1
    var tmax = 1
    var pmin = 1
    var pmax = 1
    /**
     * Totals of the first and second lists. ocenEndViv2 shows both and also their mean.
     */
    var sum1 = 0.0
    var sum2 = 0.0
    var connect = 0
    var idPhum = ParametrsISAP.idPhum

    /**
     * Left empty and super is not called, so the back key does not close this screen.
     */
    override fun onBackPressed() {

    }
    /**
     * vivodOcenStart must run after setContentView because it fills the synthetic row views, and
     * it also sends the first network request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vivodocen)
        vivodOcenStart()

        val decorView = window.decorView
// Hide both the navigation bar and the status bar.
        val uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
        decorView.systemUiVisibility = uiOptions
        val actionBar = supportActionBar
        actionBar?.hide()
    }
    /**
     * Redraws only the row pair for the current pokaz: 1 uses arrayListOcen1 and 2 uses
     * arrayListOcen2. Removing all views first keeps the number of cells equal to the list size
     * instead of adding to the placeholders.
     */
    fun vivOcen() {
        val context = this
        val textColor = ContextCompat.getColor(context, R.color.vivodocenok)
        when (pokaz) {
            1 -> {
                accyrVivod1.removeAllViews()
                presVivod1.removeAllViews()
                for (o in arrayListOcen1) {

                    val textView = TextView(context)
                    // Scores arrive as whole numbers in tenths, so 75 shows as 7.5 and a padded 0
                    // shows as 0.0.
                    textView.text = (o.ocen_t / 10.0).toString()
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                    textView.setTextColor(textColor)
                    textView.setPadding(50, 16, 50, 16)
                    textView.setBackgroundResource(R.drawable.border_text)
                    // Cells are added in list order, so the row matches the sorted judge order.
                    accyrVivod1.addView(textView)

                    val textView2 = TextView(context)
                    textView2.text = (o.ocen_p / 10.0).toString()
                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                    textView2.setTextColor(textColor)
                    textView2.setPadding(50, 16, 50, 16)
                    textView2.setBackgroundResource(R.drawable.border_text)
                    presVivod1.addView(textView2)

                }
            }
            2 -> {
                accyrVivod2.removeAllViews()
                presVivod2.removeAllViews()
                for (o in arrayListOcen2) {
                    val textView = TextView(context)
                    textView.text = (o.ocen_t / 10.0).toString()
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                    textView.setTextColor(textColor)
                    textView.setPadding(50, 16, 50, 16)
                    textView.setBackgroundResource(R.drawable.border_text)
                    accyrVivod2.addView(textView)

                    val textView2 = TextView(context)
                    textView2.text = (o.ocen_p / 10.0).toString()
                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                    textView2.setTextColor(textColor)
                    textView2.setPadding(50, 16, 50, 16)
                    textView2.setBackgroundResource(R.drawable.border_text)
                    presVivod2.addView(textView2)

                }
            }
        }

    }
    /**
     * Fetches the first list and redraws it. It is called once directly and then by myTimer every
     * second while the count is short. With pokaz 2 it asks for the performance before
     * idvistuplenie.
     */
    fun ocenVistup1() {
        if (pokaz == 2) {
            idvist = idvistuplenie.toInt() - 1
        } else {
            idvist = idvistuplenie.toInt()
        }
        // The URL is plain http, built from the host in ParametrsISAP followed by the endpoint
        // path.
        AndroidNetworking.post("http://"+mIDHost+ ApiEndPoint.VIVOCENKIA)
                .addBodyParameter("vistuplenie_idvistuplenie", idvist.toString())
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject?) {
                        // A poll answered after the results are shown changes nothing.
                        if (total.visibility == View.VISIBLE) return
                        // Hides the spinner that onError shows while retrying.
                        connect=1
                        if (connect==1) { progressBarViv.visibility = View.GONE }
                        // Clearing first makes each reply replace the list instead of adding to
                        // it.
                        arrayListOcen1.clear()
                        var jsonArray = response?.optJSONArray("ocenki")

                        // An empty array only shows a toast; processing goes on, and every judge
                        // is then padded with zeros.
                        if (jsonArray?.length() == 0) {
                            Toast.makeText(applicationContext, "Download Court List", Toast.LENGTH_SHORT).show()
                        }

                        // The count is taken before padding. The !! throws if the reply has no
                        // ocenki array, so every reply must carry one.
                        kolOcen1 = jsonArray?.length()!!
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.optJSONObject(i)
                            // Each element must hold ocenki_nomsud, ocenki_t and ocenki_p as ints,
                            // or getInt throws.
                            arrayListOcen1.add(Ocen(jsonObject.getInt("ocenki_nomsud"),jsonObject.getInt("ocenki_t"), jsonObject.getInt("ocenki_p")))
                        }

                        for (o in arrayListOcen1) {
                            numSudArray1.add(o.ocen_sud)
                        }
                        // Fills the gaps. For example, with kol_sud 5 and answers from judges 1, 2
                        // and 4, zero entries are added for judges 3 and 5.
                        for (i in 1..kol_sud.toInt()) {
                            if (!numSudArray1.contains(i)) {
                                arrayListOcen1.add(Ocen(i, 0,0))
                            }
                        }

                        // The zero entries were appended at the end, so sorting by judge number
                        // puts judge i's scores in cell i.
                        arrayListOcen1.sortWith(Comparator { c1, c2 -> c1.ocen_sud - c2.ocen_sud })

                        vivOcen()

                        // The list is complete only at exact equality. A reply with more rows than
                        // kol_sud never ends the poll.
                        if (kol_sud.toInt() == kolOcen1) {
                            ocenEndViv1()
                        }
                    }

                    // Shows the spinner again and sends a new request at once. Any timer-driven
                    // polls keep running alongside it.
                    override fun onError(anError: ANError?) {
                        progressBarViv.visibility = View.VISIBLE
                        ocenVistup1()
                    }
                })
    }
    /**
     * Draws kol_sud cells reading 0.0 in each row before any score arrives, then sends the first
     * fetch. pokaz 1 goes through ocenStratVistup1, which chooses between a direct fetch and a
     * timer. pokaz 2 shows pokazPhumse2, calls ocenVistup1 directly and draws both row pairs.
     */
    fun vivodOcenStart () {

        val context = this
        val textColor = ContextCompat.getColor(context, R.color.vivodocenok)
        when (pokaz) {
            1 -> {
                for (i in 1..kol_sud.toInt()) {
                    val textView = TextView(context)
                    textView.text = "0.0"
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

                    textView.setTextColor(textColor)
                    textView.setPadding(50, 16, 50, 16)
                    textView.setBackgroundResource(R.drawable.border_text)
                    accyrVivod1.addView(textView)
                }
                for (i in 1..kol_sud.toInt()) {
                    val textView2 = TextView(context)
                    textView2.text = "0.0"
                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                    textView2.setTextColor(textColor)
                    textView2.setPadding(50, 16, 50, 16)
                    textView2.setBackgroundResource(R.drawable.border_text)
                    presVivod1.addView(textView2)
                }
                ocenStratVistup1()
            }
            2 -> {
                var pokaz2 = findViewById<TextView>(R.id.pokazPhumse2)
                pokaz2.visibility = View.VISIBLE
                // The request is only queued here. Its reply is handled later, after the
                // placeholder loops below have run.
                ocenVistup1()
                for (i in 1..kol_sud.toInt()) {
                    val textView = TextView(context)
                    textView.text = "0.0"
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                    textView.setTextColor(textColor)
                    textView.setPadding(50, 16, 50, 16)
                    textView.setBackgroundResource(R.drawable.border_text)
                    accyrVivod1.addView(textView)
                }
                for (i in 1..kol_sud.toInt()) {
                    val textView2 = TextView(context)
                    textView2.text = "0.0"
                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                    textView2.setTextColor(textColor)
                    textView2.setPadding(50, 16, 50, 16)
                    textView2.setBackgroundResource(R.drawable.border_text)
                    presVivod1.addView(textView2)
                }
                for (i in 1..kol_sud.toInt()) {
                    val textView = TextView(context)
                    textView.text = "0.0"
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                    textView.setTextColor(textColor)
                    textView.setPadding(50, 16, 50, 16)
                    textView.setBackgroundResource(R.drawable.border_text)
                    accyrVivod2.addView(textView)
                }
                for (i in 1..kol_sud.toInt()) {
                    val textView2 = TextView(context)
                    textView2.text = "0.0"
                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                    textView2.setTextColor(textColor)
                    textView2.setPadding(50, 16, 50, 16)
                    textView2.setBackgroundResource(R.drawable.border_text)
                    presVivod2.addView(textView2)
                }
            }
        }

    }
    /**
     * Runs once the first list is complete. It stops myTimer, computes sum1, redraws the first row
     * pair with marks, then passes on to the second list or to the next-performance step.
     */
    fun ocenEndViv1() {
        myTimer.cancel()

        val context = this
        val textColor = ContextCompat.getColor(context, R.color.vivodocenok)

        // After padding the list holds at least kol_sud entries, so these picks have a value. On
        // ties, maxBy and minBy return the first match, which here is the lowest judge number.
        val maxOcenT = arrayListOcen1.maxBy { x -> x.ocen_t }
        var minOcenT= arrayListOcen1.minBy { x -> x.ocen_t }
        var maxOcenP = arrayListOcen1.maxBy { x -> x.ocen_p }
        var minOcenP = arrayListOcen1.minBy { x -> x.ocen_p }
        var sumOcenT: Int=0
        for (a in arrayListOcen1)
            sumOcenT += a.ocen_t
        var sumOcenP: Int=0
        for (a in arrayListOcen1)
            sumOcenP += a.ocen_p

        // Under five judges every score counts. For example, 3 judges with t 70, 80, 90 and p 60,
        // 60, 60 give 420 / 30 = 14.0.
        if (kol_sud.toInt() < 5) {
            sum1 = ((sumOcenT + sumOcenP).toDouble()) / ((kol_sud.toInt()*10).toDouble())
        }
        else{
            // From five judges up, one high and one low are dropped from each column and the
            // divisor uses kol_sud-2. For example, t 60, 70, 70, 80, 90 and p 50, 60, 60, 60, 70
            // give (670 - 90 - 60 - 70 - 50) / 30 = 400 / 30 ≈ 13.333.
            sum1 = ((sumOcenT + sumOcenP - maxOcenT.ocen_t - minOcenT.ocen_t - maxOcenP.ocen_p - minOcenP.ocen_p).toDouble()) / (((kol_sud.toInt()-2)*10).toDouble())
        }

        // Skipped when the row has no cells. The display and total then stay as they were, but the
        // hand-off below still runs.
        if (accyrVivod1.childCount > 0) {
            accyrVivod1.removeAllViews()
            presVivod1.removeAllViews()

            for (o in arrayListOcen1) {
                val textView = TextView(context)
                textView.text = (o.ocen_t / 10.0).toString()
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                textView.setTextColor(textColor)
                textView.setPadding(50, 16, 50, 16)
                textView.setBackgroundResource(R.drawable.border_text)
                accyrVivod1.addView(textView)

                val textView2 = TextView(context)
                textView2.text = (o.ocen_p / 10.0).toString()
                textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                textView2.setTextColor(textColor)
                textView2.setPadding(50, 16, 50, 16)
                textView2.setBackgroundResource(R.drawable.border_text)
                presVivod1.addView(textView2)

                // Highlights this device's own judge. A strike-through can still be added on top
                // below.
                if (o.ocen_sud == numSud.toInt()){
                    textView.setTypeface(null, Typeface.BOLD)
                    textView2.setTypeface(null, Typeface.BOLD)
                    textView.setBackgroundResource(R.drawable.viv_chek_num)
                    textView2.setBackgroundResource(R.drawable.viv_chek_num)
                }

                // Strikes only the first cell equal to the maximum, and tmax goes to 2 so later
                // ties stay plain. tmin, pmax and pmin work the same way. They are not reset here,
                // which is why ocenEndViv2 resets them before its own pass.
                if (o.ocen_t == maxOcenT.ocen_t){
                    if (tmax == 1) {
                        tmax += 1
                        textView.setPaintFlags(textView.getPaintFlags()or Paint.STRIKE_THRU_TEXT_FLAG)
                        textView.text = (o.ocen_t/10.0).toString()
                    }
                }
                if (o.ocen_t == minOcenT.ocen_t){
                    if (tmin == 1) {

                        tmin += 1
                        textView.setPaintFlags(textView.getPaintFlags()or Paint.STRIKE_THRU_TEXT_FLAG)
                        textView.text = (o.ocen_t/10.0).toString()
                    }
                }
                if (o.ocen_p == maxOcenP.ocen_p){
                    if (pmax == 1) {

                        pmax += 1
                        textView2.setPaintFlags(textView2.getPaintFlags()or Paint.STRIKE_THRU_TEXT_FLAG)
                        textView2.text = (o.ocen_p/10.0).toString()
                    }
                }
                if (o.ocen_p == minOcenP.ocen_p){
                    if (pmin == 1) {
                        pmin += 1
                        textView2.setPaintFlags(textView2.getPaintFlags()or Paint.STRIKE_THRU_TEXT_FLAG)
                        textView2.text = (o.ocen_p/10.0).toString()
                    }
                }
            }
            // In pokaz 2 total stays hidden here so that ocenVistup2 replies are not dropped;
            // ocenEndViv2 shows it later. The ( flag shows a negative value in parentheses instead
            // of with a minus sign.
            if (pokaz == 1) {
                total.visibility = View.VISIBLE
                total.text = String.format("%(.3f", sum1)
            }
        }

        // pokaz 2 moves on to the second list; any other value goes straight to the
        // next-performance check.
        if (pokaz == 2) {
            ocenStratVistup2()
        } else {
            vistupStartEnd()
        }
    }
    /**
     * First check of the second list, for idvistuplenie itself. If all kol_sud scores are already
     * there, it fetches them once through ocenVistup2; otherwise it starts myTimer2 to poll. On
     * error it only shows a toast and starts nothing further.
     */
    fun ocenStratVistup2() {

        AndroidNetworking.post("http://"+mIDHost+ ApiEndPoint.VIVOCENKIA)
                .addBodyParameter("vistuplenie_idvistuplenie", idvistuplenie)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject?) {
                        val jsonArray = response?.optJSONArray("ocenki")
                        if (jsonArray?.length() == 0) {
                            Toast.makeText(applicationContext, "Download Court List", Toast.LENGTH_SHORT).show()
                        }
                        // Same rule as the first list: the reply must carry ocenki, and the list
                        // is complete only with exactly kol_sud rows.
                        kolOcen2 = jsonArray?.length()!!
                        if (kol_sud.toInt() == kolOcen2) {
                            ocenVistup2()
                        } else {
                            startTimer2()
                        }
                    }

                    override fun onError(error: ANError?) {
                        Toast.makeText(applicationContext, "Error OcenStratVistup2()", Toast.LENGTH_SHORT).show()
                    }
                })
    }
    /**
     * First check for the first list. It is only reached from pokaz 1, where idvist equals
     * idvistuplenie. A full list is fetched once directly; a short one is polled by myTimer.
     */
    fun ocenStratVistup1() {

        if (pokaz == 2) {
            idvist = idvistuplenie.toInt() - 1
        } else {
            idvist = idvistuplenie.toInt()
        }

        AndroidNetworking.post("http://"+mIDHost+ ApiEndPoint.VIVOCENKIA)
                .addBodyParameter("vistuplenie_idvistuplenie", idvistuplenie)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject?) {
                        val jsonArray = response?.optJSONArray("ocenki")
                        if (jsonArray?.length() == 0) {
                            Toast.makeText(applicationContext, "Download Court List", Toast.LENGTH_SHORT).show()
                        }
                        // A missing ocenki array is caught here and kolOcen1 keeps its previous
                        // value. That value then decides between a direct fetch and the timer.
                        try {
                            kolOcen1 = jsonArray?.length()!!
                        }
                        catch (exc: Exception){

                        }
                        if (kol_sud.toInt() == kolOcen1) {
                            ocenVistup1()
                        } else {
                            startTimer1()
                        }
                    }

                    override fun onError(error: ANError?) {
                        Toast.makeText(applicationContext, "Error OcenStratVistup1()", Toast.LENGTH_SHORT).show()
                    }
                })
    }

    /**
     * Same steps as ocenVistup1, but for arrayListOcen2, polled by myTimer2, and ending in
     * ocenEndViv2. On error it only shows a toast; while myTimer2 runs, its next tick tries again.
     */
    fun ocenVistup2() {

        AndroidNetworking.post("http://"+mIDHost+ ApiEndPoint.VIVOCENKIA)
                .addBodyParameter("vistuplenie_idvistuplenie", idvistuplenie)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject?) {
                        // Once ocenEndViv2 has shown total, late replies from queued ticks are
                        // dropped.
                        if (total.visibility == View.VISIBLE) return
                        arrayListOcen2.clear()
                        val jsonArray = response?.optJSONArray("ocenki")

                        if (jsonArray?.length() == 0) {
                            Toast.makeText(applicationContext, "Download Court List", Toast.LENGTH_SHORT).show()
                        }
                        kolOcen2 = jsonArray?.length()!!
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.optJSONObject(i)
                            arrayListOcen2.add(Ocen(jsonObject.getInt("ocenki_nomsud"),jsonObject.getInt("ocenki_t"), jsonObject.getInt("ocenki_p")))
                        }

                        for (o in arrayListOcen2) {
                            numSudArray2.add(o.ocen_sud)
                        }
                        // Pads and sorts the same way as the first list, so row 2 lines up by
                        // judge number.
                        for (i in 1..kol_sud.toInt()) {
                            if (!numSudArray2.contains(i)) {
                                arrayListOcen2.add(Ocen(i, 0,0))
                            }
                        }

                        arrayListOcen2.sortWith(Comparator { c1, c2 -> c1.ocen_sud - c2.ocen_sud })

                        vivOcen()
                        if (kol_sud.toInt() == kolOcen2) {
                            ocenEndViv2()
                        }
                    }

                    override fun onError(anError: ANError?) {
                        Toast.makeText(applicationContext, "Error " + anError, Toast.LENGTH_SHORT).show()
                    }
                })
    }
    /**
     * Finishes the second list. It stops myTimer2, computes sum2 with the same five-judge rule as
     * sum1, redraws row 2 with marks and shows all three totals.
     */
    fun ocenEndViv2() {
        myTimer2.cancel()

        val context = this
        val textColor = ContextCompat.getColor(context, R.color.vivodocenok)

        val maxOcenT = arrayListOcen1.maxBy { x -> x.ocen_t }
        val minOcenT= arrayListOcen1.minBy { x -> x.ocen_t }
        var maxOcenP = arrayListOcen1.maxBy { x -> x.ocen_p }
        var minOcenP = arrayListOcen1.minBy { x -> x.ocen_p }
        var sumOcenT: Int=0
        for (a in arrayListOcen1)
            sumOcenT += a.ocen_t
        var sumOcenP: Int=0
        for (a in arrayListOcen1)
            sumOcenP += a.ocen_p

        // The first performance's scores are only checked here; sum1 keeps the value from ocenEndViv1
        if (kol_sud.toInt() < 5) {
            (sumOcenT + sumOcenP - maxOcenT.ocen_t - minOcenT.ocen_t - maxOcenP.ocen_p - minOcenP.ocen_p).toDouble() / (kol_sud.toInt()*10).toDouble()
        }
        else{
            ((sumOcenT + sumOcenP - maxOcenT.ocen_t - minOcenT.ocen_t - maxOcenP.ocen_p - minOcenP.ocen_p).toDouble()) / (((kol_sud.toInt()-2)*10).toDouble())
        }


        // The extremes of the second list drive both sum2 and the strike-through marks below.
        val maxOcenT1 = arrayListOcen2.maxBy { x -> x.ocen_t }
        val minOcenT1= arrayListOcen2.minBy { x -> x.ocen_t }
        var maxOcenP1 = arrayListOcen2.maxBy { x -> x.ocen_p }
        var minOcenP1 = arrayListOcen2.minBy { x -> x.ocen_p }

        var sumOcenT1: Int = 0
        for (a in arrayListOcen2)
            sumOcenT1 += a.ocen_t
        var sumOcenP1: Int = 0
        for (a in arrayListOcen2)
            sumOcenP1 += a.ocen_p



        if (kol_sud.toInt() < 5) {
            sum2 = (sumOcenT1 + sumOcenP1).toDouble() / (kol_sud.toInt()*10).toDouble()
        }
        else{
            sum2 = ((sumOcenT1 + sumOcenP1 - maxOcenT1.ocen_t - minOcenT1.ocen_t - maxOcenP1.ocen_p - minOcenP1.ocen_p).toDouble()) / (((kol_sud.toInt()-2)*10).toDouble())
        }

        // Plain mean of the two totals. For example, 14.0 and 13.333 give about 13.667.
        var sum:Double = (sum1 + sum2)/2
        accyrVivod2.removeAllViews()
        presVivod2.removeAllViews()
        // Reset so the one-shot marks work again; ocenEndViv1 left at 2 any flag that struck a
        // cell.
        tmax=1
        tmin=1
        pmax=1
        pmin=1

        for (o in arrayListOcen2) {
            val textView = TextView(context)
            textView.text = (o.ocen_t / 10.0).toString()
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            textView.setTextColor(textColor)
            textView.setPadding(50, 16, 50, 16)
            textView.setBackgroundResource(R.drawable.border_text)
            accyrVivod2.addView(textView)

            val textView2 = TextView(context)
            textView2.text = (o.ocen_p / 10.0).toString()
            textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            textView2.setTextColor(textColor)
            textView2.setPadding(50, 16, 50, 16)
            textView2.setBackgroundResource(R.drawable.border_text)
            presVivod2.addView(textView2)

            if (o.ocen_sud == numSud.toInt()){
                textView.setTypeface(null, Typeface.BOLD)
                textView2.setTypeface(null, Typeface.BOLD)
                textView.setBackgroundResource(R.drawable.viv_chek_num)
                textView2.setBackgroundResource(R.drawable.viv_chek_num)
            }

            if (o.ocen_t == maxOcenT1.ocen_t){
                if (tmax == 1) {
                    tmax += 1
                    textView.setPaintFlags(textView.getPaintFlags()or Paint.STRIKE_THRU_TEXT_FLAG)
                    textView.text = (o.ocen_t/10.0).toString()
                }
            }
            if (o.ocen_t == minOcenT1.ocen_t){
                if (tmin == 1) {

                    tmin += 1
                    textView.setPaintFlags(textView.getPaintFlags()or Paint.STRIKE_THRU_TEXT_FLAG)
                    textView.text = (o.ocen_t/10.0).toString()
                }
            }
            if (o.ocen_p == maxOcenP1.ocen_p){
                if (pmax == 1) {

                    pmax += 1
                    textView2.setPaintFlags(textView2.getPaintFlags()or Paint.STRIKE_THRU_TEXT_FLAG)
                    textView2.text = (o.ocen_p/10.0).toString()
                }
            }
            if (o.ocen_p == minOcenP1.ocen_p){
                if (pmin == 1) {
                    pmin += 1
                    textView2.setPaintFlags(textView2.getPaintFlags()or Paint.STRIKE_THRU_TEXT_FLAG)
                    textView2.text = (o.ocen_p/10.0).toString()
                }
            }
        }

        // Making total visible also makes later ocenVistup1 and ocenVistup2 replies return early.
        // %.3f uses the default locale, so the decimal separator can be a comma.
        total.visibility = View.VISIBLE
        total1.visibility = View.VISIBLE
        total2.visibility = View.VISIBLE
        total1.text = String.format("%.3f", sum1)
        total2.text = String.format("%.3f", sum2)
        total.text = String.format("%.3f", sum)

        vistupStartEnd()
    }
    /**
     * Asks VISTUPSAVA whether the next performance is ready, sending idvistuplenie and numSud. The
     * reply's success field decides the path. "1" with a matching numSud picks sys from idPhum and
     * moves on. "0" or an empty value starts myTimer3 to poll vistupEnd. Any other value is taken
     * as the new performance id, stored in ParametrsISAP, and sys then comes from the reply's
     * idphumse.
     */
    fun vistupStartEnd(){
        println("vistupStartEnd() = "+idvistuplenie)
        AndroidNetworking.post("http://"+mIDHost+ ApiEndPoint.VISTUPSAVA)
                .addBodyParameter("idvistuplenie", idvistuplenie)
                .addBodyParameter("numSud", numSud)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject?) {
                        var idvistupsav = response?.getString("success")

                        println("idvistupsav =  "+idvistupsav)
                        try {
                        // An empty success value is handled the same as "0".
                        idvistupsav = when (idvistupsav) {
                            "" -> "0"
                            else -> idvistupsav
                        }
                        when (idvistupsav) {
                            "1" -> {
                                // Moves on only when the reply's numSud matches this device.
                                // Otherwise nothing happens and no timer is started.
                                if (response?.getString("numSud")!!.toInt() == numSud.toInt()){
                                    // Codes not listed leave sys unchanged. The cases that set sys
                                    // to 10 also set ParametrsISAP.hapki before perehod.
                                    when(idPhum){
                                        -14 -> {sys = 1}
                                        16 -> {sys = 2}
                                        17 -> {sys = 10; ParametrsISAP.hapki = 2}
                                        19 -> {sys = 10; ParametrsISAP.hapki = 1}
                                        20 -> {sys = 10; ParametrsISAP.hapki = 3}
                                        18 -> {sys = 10; ParametrsISAP.hapki = 2}
                                    }
                                    perehod()
                                }

                            }
                            "0" -> {

                                // myTimer3 fires every second until perehod cancels it.
                                startTimer3()
                            }
                            else -> {
                                val idPhumse = response?.getInt("idphumse")
                                // Only ParametrsISAP is updated; this activity's idvistuplenie
                                // field keeps the old id.
                                ParametrsISAP.idvistuplenie = idvistupsav.toString()
                                println("idphumse  = " + idPhumse.toString())
                                when (idPhumse) {
                                    -14 -> {sys = 1}
                                    16 -> {sys = 2}
                                    17 -> {sys = 10; ParametrsISAP.hapki = 2}
                                    19 -> {sys = 10; ParametrsISAP.hapki = 1}
                                    20 -> {sys = 10; ParametrsISAP.hapki = 3}
                                    18 -> {sys = 10; ParametrsISAP.hapki = 2}
                                }
                                println("sys  = " + sys)
                                perehod()
                            }

                        }
                    }catch (exc:EnumConstantNotPresentException){
                            println("Error!!!!")

                        }
                    }
                    override fun onError(anError: ANError?) {
                        Log.d("ON ERROR", anError?.errorDetail?.toString())
                        Toast.makeText(applicationContext, "Error vistupStartEnd()", Toast.LENGTH_SHORT).show()
                    }
                })
    }

    /**
     * Timer-driven twin of vistupStartEnd, run by myTimer3 every second. It differs only in the
     * "0" case, which just logs, so polling goes on until a reply leads to perehod.
     */
    fun vistupEnd(){
        println("vistupEnd() = "+numSud)
        AndroidNetworking.post("http://"+mIDHost+ ApiEndPoint.VISTUPSAVA)
                .addBodyParameter("idvistuplenie", idvistuplenie).addBodyParameter("numSud", numSud)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject?) {
                        var idvistupsav = response?.getString("success")
                        try {
                        idvistupsav =  when(idvistupsav) {
                            "" -> "0"
                            else -> idvistupsav
                        }

                        when (idvistupsav) {
                            "1" -> {
                                if (response?.getString("numSud")!!.toInt() == numSud.toInt()){
                                when(idPhum){
                                    -14 -> {sys = 1}
                                    16 -> {sys = 2}
                                    17 -> {sys = 10; ParametrsISAP.hapki = 2}
                                    19 -> {sys = 10; ParametrsISAP.hapki = 1}
                                    20 -> {sys = 10; ParametrsISAP.hapki = 3}
                                    18 -> {sys = 10; ParametrsISAP.hapki = 2}
                                }
                                    perehod()
                                }
                            }
                            "0" -> {
                                println("response = " + response)
                            }
                            else -> {
                                var idPhumse = response?.getInt("idphumse")
                                ParametrsISAP.idvistuplenie = idvistupsav.toString()
                                println("idphumse  = " + idPhumse.toString())
                                when (idPhumse) {
                                    -14 -> {sys = 1}
                                    16 -> {sys = 2}
                                    17 -> {sys = 10; ParametrsISAP.hapki = 2}
                                    19 -> {sys = 10; ParametrsISAP.hapki = 1}
                                    20 -> {sys = 10; ParametrsISAP.hapki = 3}
                                    18 -> {sys = 10; ParametrsISAP.hapki = 2}
                                }
                                println("sys  = " + sys)
                                perehod()
                            }
                        }
                    }catch (exc: ExceptionInInitializerError)
                    {}

                    }
                    override fun onError(anError: ANError?) {
                            println("ERROR = "+anError)
                    }
                })
    }
    /**
     * The first run comes after 1 ms, then one every 1000 ms on the Timer's own background thread.
     * Each tick only queues a new request for the second list.
     */
    fun startTimer2() {
        myTimer2.schedule(object : TimerTask() {
            override fun run() {
                ocenVistup2()
            }
        }, 1, 1000)
    }
    /**
     * Same schedule for the first list; ocenEndViv1 cancels it.
     */
    fun startTimer1() {
        myTimer.schedule(object : TimerTask() {
            override fun run() {
                ocenVistup1()
            }
        }, 1, 1000)
    }

    /**
     * Same schedule for the next-performance check; perehod cancels it.
     */
    fun startTimer3() {
        myTimer3.schedule(object : TimerTask() {
            override fun run() {
                vistupEnd()
            }
        }, 1, 1000)
    }
    /**
     * Stops the myTimer3 polling, then opens the screen for sys. 1, 2, 10 and 3 each map to an
     * activity; any other value opens nothing. This activity is not finished here.
     */
    fun perehod(){
        myTimer3.cancel()
            when(sys){
                1 -> {startActivity(Intent(this, SystemOfCut::class.java))}
                2 -> {startActivity(Intent(this, Freestyle::class.java))}
               10 -> {startActivity(Intent(this, Hapki::class.java))}
                3 -> {startActivity(Intent(this, ParaAcc::class.java))}
            }
    }
}
