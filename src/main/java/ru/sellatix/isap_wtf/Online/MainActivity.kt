/*
 * Connects a judge's device to a scoring server, lets the judge pick a court and a seat, and then
 * opens the scoring screen for that court's system. The flow runs idconn (host entry) to loadKort
 * (GET of courts) to viborKort (court buttons), then sudiload (POST of the court id) to sudivibor
 * (seat buttons) and finally createsud (seat registration). The chosen court lives in shared
 * lateinit fields that kortSet or setting_res fill, so those must run before sudiload or createsud
 * read them. SharedPreferences keep the current host, the list of earlier hosts, and a ';'
 * settings string written by resSetting. On the next start, setting_res reads that string and can
 * call createsud directly.
 */
package ru.sellatix.isap_wtf.Online

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.example.isap_wtf.Model.ApiEndPoint
import com.example.isap_wtf.Model.ParametrsISAP

import org.json.JSONArray
import org.json.JSONObject

import ru.sellatix.isap_wtf.Model.Kort
import ru.sellatix.isap_wtf.Model.KortA
import ru.sellatix.isap_wtf.Model.Sudi
import ru.sellatix.isap_wtf.Model.SudiA
import ru.sellatix.isap_wtf.Model.SudiApult
import ru.sellatix.isap_wtf.Online.Freestyle.Freestyle
import ru.sellatix.isap_wtf.Online.Para.ParaAcc
import ru.sellatix.isap_wtf.Online.SystemCut.SystemOfCut
import ru.sellatix.isap_wtf.R

class MainActivity : AppCompatActivity() {

    var mIDHost = ""
    var chek = 0
    var arrayList = arrayListOf<Kort>()
    var arrayListA = arrayListOf<KortA>()
    var arraySudiList = arrayListOf<Sudi>()
    var arraySudiListA = arrayListOf<SudiA>()
    var arraySudiApultList = arrayListOf<SudiApult>()
    /**
     * Hosts entered before, held in the order they were added, with a re-entered host moved to the
     * end. onResume reloads the list from the saved string and reverses it.
     */
    var arrayID = arrayListOf<String>()

    val APP_PREFERENCES = "mysettings"
    val APP_PREFERENCES_IDHOST = "idhostr"
    /**
     * Key for arrayID as written by ArrayList.toString, for example "[hostA, hostB]", which
     * onResume parses back.
     */
    val APP_PREFERENCES_ARRAYID = "idarray"
    /**
     * Key for the ';' string built by resSetting. onCreate offers a resume only when this key
     * exists.
     */
    val APP_PREFERENCES_SETTING = "setting"

    /**
     * One-based position of the typed host in arrayID while idconn searches it, with 0 meaning no
     * match. It is reset to 0 after the match is removed, so the next search starts clean.
     */
    var x = 0
    /**
     * String form of arrayID. Only saveHost and onResume change it, and onStop writes whichever
     * value it last held.
     */
    var arrayIDHost = ""
    /**
     * Text shown as "Host" in the resume dialog. setting_res shows the short code here instead of
     * the preset server path.
     */
    var host = "localhost"

    /**
     * Response from sudiload, kept so that sudivibor can read its "kolsud" array.
     */
    lateinit var mJSONObject: JSONObject
    /**
     * These fields are filled by kortSet or setting_res. Reading one before either has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sys: String
    lateinit var ids: String
    lateinit var num_kort: String
    lateinit var kol_sud: String
    lateinit var sud: String
    lateinit var pref: SharedPreferences
    lateinit var settingSafe: String
    lateinit var kortCustom: AlertDialog

    /**
     * Number of judge seats on the chosen court. sudivibor uses it to hide extra seat buttons, and
     * createsud copies it into kol_sud.
     */
    var kol: Int = 0

    /**
     * Connected-judge count compared with kol in sudivibor to decide whether taken seats get
     * disabled.
     */
    var row: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        pref = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE)
        // With no saved setting, nothing happens until the user opens the menu. onResume runs
        // after this and reloads mIDHost from its own key when that key is present.
        if (pref.contains(APP_PREFERENCES_SETTING)) setting_res()



    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.setting, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The setting menu item reopens host entry. The method returns true for every item, so no
        // item reaches the default handling.
        when (item?.itemId) {
            R.id.setting -> {
                idconn()
            }
        }
        return true
    }

    private fun loadKort() {
        println("chek = " + chek)

        // Requests the court list from the current host. A success fills arrayListA and opens the
        // court dialog, and a failure offers to reopen host entry.
        AndroidNetworking.get("http://" + mIDHost + ApiEndPoint.KORTA)
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {

                @Suppress("IMPLICIT_CAST_TO_ANY")
                override fun onResponse(response: JSONObject) {
                    arrayListA.clear()
                    // A list that the answer leaves out is read as an empty one.
                    val jsonArray = response.optJSONArray("kort") ?: JSONArray()
                    if (jsonArray.length() == 0) {
                        Toast.makeText(applicationContext, "Download Court List", Toast.LENGTH_SHORT)
                            .show()
                    }

                    // Each element must hold integer fields kol, ids, sys, kort and kolconn,
                    // because getInt throws JSONException when one is missing or not numeric.
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.optJSONObject(i)

                        arrayListA.add(
                            KortA(jsonObject.getInt("kol"),
                                jsonObject.getInt("ids"),
                                jsonObject.getInt("sys"),
                                jsonObject.getInt("kort"),
                                jsonObject.getInt("kolconn")
                            )
                        )


                    }

                    // Runs even when the list is empty. The court dialog then shows its buttons
                    // only as the layout defines them.
                    viborKort()


                }


                override fun onError(anError: ANError?) {
                    val builder = AlertDialog.Builder(this@MainActivity)

                    builder.setView(layoutInflater.inflate(R.layout.error_server, null))

                    builder.setPositiveButton("Return") { _: DialogInterface, _: Int ->

                    }
                    builder.setNegativeButton("Cancel") { _: DialogInterface, _: Int ->

                    }

                    val dialog = builder.create()
                    dialog.show()

                    // The listeners are replaced after show(), because getButton returns null
                    // before then. Return calls idconn before dismissing.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {


                        idconn()
                        dialog.dismiss()
                    }
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener {

                        dialog.dismiss()
                    }

                }

            })

    }

    fun idconn() {
        val builder = AlertDialog.Builder(this)
        val myView = layoutInflater.inflate(R.layout.idserver, null)

        val idserv = myView.findViewById<EditText>(R.id.edit_idserver)
        val spinner = myView.findViewById<Spinner>(R.id.spinner)


        // The spinner gets its adapter only when a host is known, so on a first run it stays
        // empty.
        if (mIDHost != "") {
            idserv.setText(mIDHost)
            val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, arrayID)
            spinner.adapter = adapter
        }

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Picking a saved host copies it into the text field, and OK then treats it like
                // typed input.
                idserv.setText(spinner.selectedItem.toString())
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }


        }

        builder.setView(myView)

        builder.setPositiveButton("OK") { _: DialogInterface, _: Int ->


        }
        val idserverCustom = builder.create()
        idserverCustom.show()
        // Setting the listener after show() replaces the default auto-dismiss, so input that
        // matches neither branch leaves the dialog open.
        idserverCustom.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            if (idserv.length() > 7) {
                host = idserv.text.toString()
                // A new host is moved to the end of the list. For example, [a, b, c] with b
                // entered gives x = 2, index 1 is removed to leave [a, c], and adding gives [a, c,
                // b]. With duplicates, the loop keeps the last match.
                if (mIDHost != idserv.text.toString()) {
                    mIDHost = idserv.text.toString()
                    val arrayLength = arrayID.size - 1
                    if (arrayLength >= 0) {
                        for (i in 0..arrayLength) {
                            if (mIDHost == arrayID[i]) x = i + 1
                        }
                    }
                    if (x > 0) {
                        arrayID.removeAt(x - 1)
                        x = 0
                    }
                    arrayID.add(mIDHost)
                    // Saved before loading, so the list persists even if the court request then
                    // fails.
                    saveHost()
                    loadKort()
                    idserverCustom.dismiss()
                } else {
                    loadKort()
                    idserverCustom.dismiss()
                }
            } else {
                // The short code switches to the preset online server
                if (idserv.length() == 4 && idserv.text.toString() == "2912") {
                    mIDHost = idserv.text.toString()
                    if (mIDHost != idserv.text.toString()) {
                        mIDHost = idserv.text.toString()
                        val arrayLength = arrayID.size - 1
                        if (arrayLength >= 0) {
                            for (i in 0..arrayLength) {
                                if (mIDHost == arrayID[i]) x = i + 1
                            }
                        }
                        if (x > 0) {
                            arrayID.removeAt(x - 1)
                            x = 0
                        }
                        arrayID.add(mIDHost)
                        saveHost()
                    }
                    // Every later request, and ParametrsISAP.idHostServer in createsud, uses this
                    // preset path instead of the typed code.
                    mIDHost = "isap.example/cpt"
                    loadKort()
                    idserverCustom.dismiss()
                }
            }
        }
    }

    fun viborKort() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        val mDialogView = layoutInflater.inflate(R.layout.kort_dialog, null)

        builder.setView(mDialogView)

        // Kept in a field so the court button listeners can dismiss it.
        kortCustom = builder.create()
        kortCustom.show()

        val btnKort1: Button = mDialogView.findViewById(R.id.btnKort1)
        val btnKort2: Button = mDialogView.findViewById(R.id.btnKort2)
        val btnKort3: Button = mDialogView.findViewById(R.id.btnKort3)

        // Each court enables its own button and is kept on it (tag), so a click takes that court's
        // kol, num_kort, kol_sud, ids and sys. Courts 3 to 7 share a button: the last one with free
        // seats is kept.
        var arrayLength = arrayListA.size - 1

        if (arrayLength >= 0) {
            for (i in 0..arrayLength) {
                // kortSet overwrites the shared fields for every court in the loop, so afterwards
                // they hold the last court's values. The click handlers restore the right court
                // from the tag.
                kortSet(arrayListA[i])

                when (num_kort) {
                    "1" -> {
                        // A court is offered only while it has free seats. For example, kol = 3
                        // with kolconn = 2 enables the button, but kolconn = 3 does not.
                        if (kol > kol_sud.toInt()) {
                            btnKort1.isEnabled = true
                            btnKort1.setBackgroundResource(R.drawable.button_border_green)
                            btnKort1.tag = arrayListA[i]
                        }
                    }
                    "2" -> {
                        if (kol > kol_sud.toInt()) {
                            btnKort2.isEnabled = true
                            btnKort2.setBackgroundResource(R.drawable.button_border_green)
                            btnKort2.tag = arrayListA[i]
                        }
                    }
                    "3", "4", "5", "6", "7" -> {
                        if (kol > kol_sud.toInt()) {
                            btnKort3.isEnabled = true
                            btnKort3.setBackgroundResource(R.drawable.button_border_green)
                            btnKort3.tag = arrayListA[i]
                        }
                    }

                }
            }
        }


        btnKort1.setOnClickListener {
            // This restores the tagged court into the shared fields, so sudiload posts that
            // court's ids.
            kortSet(btnKort1.tag as KortA)
            sudiload()
            kortCustom.dismiss()
        }
        btnKort2.setOnClickListener {
            kortSet(btnKort2.tag as KortA)
            sudiload()
            kortCustom.dismiss()
        }
        btnKort3.setOnClickListener {
            kortSet(btnKort3.tag as KortA)
            sudiload()
            kortCustom.dismiss()
        }


    }

    /**
     * The court's kolconn (connected judges) goes to kol_sud, and its kol (seat count) goes to
     * kol. createsud later replaces kol_sud with kol.
     */
    private fun kortSet(kort: KortA) {
        kol = kort.kol
        num_kort = kort.kort.toString()
        kol_sud = kort.kolconn.toString()
        ids = kort.ids.toString()
        sys = kort.sys.toString()
    }

    /**
     * Only the host is written here. onStop also writes the host list string.
     */
    override fun onPause() {
        super.onPause()
        val editor = pref.edit()
        editor.putString(APP_PREFERENCES_IDHOST, mIDHost)

        editor.apply()
    }

    override fun onStop() {
        super.onStop()
        val editor = pref.edit()
        editor.putString(APP_PREFERENCES_IDHOST, mIDHost)
        editor.putString(APP_PREFERENCES_ARRAYID, arrayIDHost)

        editor.apply()
    }

    override fun onResume() {
        super.onResume()
        // Parsing example: "[a, b]" loses its brackets and spaces to become "a,b", which splits
        // into [a, b] and is reversed to [b, a]. A saved "[]" gives one empty entry, and any space
        // inside a host is removed too.
        if (pref.contains(APP_PREFERENCES_IDHOST)) {

            // The "localhost" defaults are not reached here, since the key was just checked. For
            // the list key, a missing value gives the one-entry list ["localhost"].
            mIDHost = pref.getString(APP_PREFERENCES_IDHOST, "localhost").toString()

            arrayIDHost = pref.getString(APP_PREFERENCES_ARRAYID, "localhost").toString()

            val newss =
                arrayIDHost.replace("[", "").replace(" ", "").replace("]", "")

            val mylist: List<String> = newss.split(",")

            // Refilled, not appended to, since onResume runs again after each pause.
            arrayID.clear()
            for (i in mylist.indices) {
                arrayID.add(mylist[i])
            }
            arrayID.reverse()
        }
    }

    private fun saveHost() {

        // toString gives the "[a, b]" form that onResume expects.
        arrayIDHost = arrayID.toString()

        val editor = pref.edit()
        editor.putString(APP_PREFERENCES_IDHOST, mIDHost)
        editor.putString(APP_PREFERENCES_ARRAYID, arrayIDHost)

        editor.apply()

    }

    /**
     * Shows a progress dialog until the judges request returns or fails. A success passes the
     * response to sudivibor through mJSONObject.
     */
    private fun sudiload() {

        //создаем диалоговое окно
        val loading = ProgressDialog(this)

        //вывод на строку надписи
        loading.setMessage("Download Judges List...")
        //показ диалогового окна
        loading.show()

        // ids is the court picked in viborKort.
        AndroidNetworking.post("http://" + mIDHost + ApiEndPoint.CONNECTA)
            .addBodyParameter("ids", ids)
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {

                @Suppress("IMPLICIT_CAST_TO_ANY")
                override fun onResponse(response: JSONObject) {
                    loading.dismiss()
                    // Stored in a field rather than passed as an argument, because sudivibor reads
                    // it from there.
                    mJSONObject = response
                    sudivibor()
                }

                override fun onError(anError: ANError?) {
                    loading.dismiss()
                    Toast.makeText(
                        applicationContext,
                        "Ошибка подключения",
                        Toast.LENGTH_SHORT
                    ).show()
                }

            })


    }

    private fun sudivibor() {

        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        val mDialogView = layoutInflater.inflate(R.layout.sudi_dialog, null)

        builder.setView(mDialogView)

        // Kept so each seat button can close the dialog after starting createsud.
        val disDialog = builder.create()
        disDialog.show()

        var btnSud1: Button = mDialogView.findViewById(R.id.btnSud1)
        var btnSud2: Button = mDialogView.findViewById(R.id.btnSud2)
        var btnSud3: Button = mDialogView.findViewById(R.id.btnSud3)
        var btnSud4: Button = mDialogView.findViewById(R.id.btnSud4)
        var btnSud5: Button = mDialogView.findViewById(R.id.btnSud5)
        var btnSud6: Button = mDialogView.findViewById(R.id.btnSud6)
        var btnSud7: Button = mDialogView.findViewById(R.id.btnSud7)

        // Each element carries a conn_sud seat number that is already taken. An absent array is
        // read as an empty one, like the court list.
        val jsonArray = mJSONObject.optJSONArray("kolsud") ?: JSONArray()

        if (jsonArray.length() == 0) {
            Toast.makeText(applicationContext, "Judge's Choice", Toast.LENGTH_SHORT)
                .show()
        }

        arraySudiListA.clear()
        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.optJSONObject(i)

            arraySudiListA.add(
                SudiA(jsonObject.getInt("conn_sud"))

            )

        }

        // row is the connected-judge count of the court picked in viborKort.
        row = kol_sud.toInt()

        println("row = " + row)

        // Seat counts 1, 3 and 5 hide the buttons above that count. Any other kol value leaves all
        // seven visible.
        when (kol) {
            1 -> {
                btnSud2.visibility = View.GONE
                btnSud3.visibility = View.GONE
                btnSud4.visibility = View.GONE
                btnSud5.visibility = View.GONE
                btnSud6.visibility = View.GONE
                btnSud7.visibility = View.GONE
            }
            3 -> {
                btnSud4.visibility = View.GONE
                btnSud5.visibility = View.GONE
                btnSud6.visibility = View.GONE
                btnSud7.visibility = View.GONE
            }
            5 -> {
                btnSud6.visibility = View.GONE
                btnSud7.visibility = View.GONE
            }
        }

        // Taken seats are disabled only while the court is not full. For example, kol = 3, row = 1
        // and kolsud [{conn_sud: 2}] show seats 1 to 3 with seat 2 disabled. When row >= kol,
        // nothing is disabled.
        if (row < kol) {
            val arrayLength = jsonArray.length()
            for (i in 0 until arrayLength) {

                // arraySudiListA was just filled from the same array, so index i lines up.
                // conn_sud values outside 1 to 7 match no branch and are ignored.
                when (arraySudiListA[i].conn_sud) {

                    1 -> {
                        btnSud1.isEnabled = false
                        btnSud1.setBackgroundResource(R.drawable.button_border)
                    }

                    2 -> {
                        btnSud2.isEnabled = false
                        btnSud2.setBackgroundResource(R.drawable.button_border)
                    }

                    3 -> {
                        btnSud3.isEnabled = false
                        btnSud3.setBackgroundResource(R.drawable.button_border)
                    }

                    4 -> {
                        btnSud4.isEnabled = false
                        btnSud4.setBackgroundResource(R.drawable.button_border)
                    }

                    5 -> {
                        btnSud5.isEnabled = false
                        btnSud5.setBackgroundResource(R.drawable.button_border)
                    }

                    6 -> {
                        btnSud6.isEnabled = false
                        btnSud6.setBackgroundResource(R.drawable.button_border)
                    }

                    7 -> {
                        btnSud7.isEnabled = false
                        btnSud7.setBackgroundResource(R.drawable.button_border)
                    }

                }

            }
        }


        // Each seat button stores its number in sud, which createsud sends and then shows in the
        // toast and labels.
        btnSud1.setOnClickListener {
            sud = "1"
            createsud()
            disDialog.dismiss()
        }
        btnSud2.setOnClickListener {
            sud = "2"
            createsud()
            disDialog.dismiss()
        }
        btnSud3.setOnClickListener {
            sud = "3"
            createsud()
            disDialog.dismiss()
        }
        btnSud4.setOnClickListener {
            sud = "4"
            createsud()
            disDialog.dismiss()
        }
        btnSud5.setOnClickListener {
            sud = "5"
            createsud()
            disDialog.dismiss()
        }
        btnSud6.setOnClickListener {
            sud = "6"
            createsud()
            disDialog.dismiss()
        }
        btnSud7.setOnClickListener {
            sud = "7"
            createsud()
            disDialog.dismiss()
        }


    }

    fun createsud() {

        // From here on, kol_sud holds the seat count instead of the connected count. resSetting
        // saves that value and the scoring screens receive it.
        kol_sud = kol.toString()

        //создаем диалоговое окно
        val loading = ProgressDialog(this)

        //вывод на экран надписи
        loading.setMessage("Adding a judge...")
        //показ диалогового окна
        loading.show()

        // This is set before the request, so the host is recorded even if registration fails.
        ParametrsISAP.idHostServer = mIDHost

        // Registers seat sud on court ids. These values come from kortSet and the seat buttons, or
        // from setting_res when resuming.
        AndroidNetworking.post("http://" + mIDHost + ApiEndPoint.CREATA)
            .addBodyParameter("sud", sud)
            .addBodyParameter("ids", ids)
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {

                @Suppress("IMPLICIT_CAST_TO_ANY")
                override fun onResponse(response: JSONObject) {
                    loading.dismiss()
                    // The settings are saved only after a successful registration, so the next
                    // start can offer to resume this court and seat.
                    resSetting()
                    Toast.makeText(
                        applicationContext,
                        "Judge № " + sud + " successfully connected",
                        Toast.LENGTH_SHORT
                    ).show()

                    // sys chooses the single mode button to enable: 1 for cut, 2 for freestyle, 3
                    // for pairs. Any other value still shows the success toast but enables none.
                    when (sys) {

                        "1" -> {
                            findViewById<Button>(R.id.btnCut).isEnabled = true
                            findViewById<Button>(R.id.btnCut).setBackgroundResource(R.drawable.button_border_green)
                            findViewById<TextView>(R.id.kortTextView).text = "Court № " + num_kort
                            findViewById<TextView>(R.id.sudTextView).text = "Judges № " + sud
                            ParametrsISAP.sys_sud = 1
                        }

                        "2" -> {
                            findViewById<Button>(R.id.btnFree).isEnabled = true
                            findViewById<Button>(R.id.btnFree).setBackgroundResource(R.drawable.button_border_green)
                            findViewById<TextView>(R.id.kortTextView).text = "Court № " + num_kort
                            findViewById<TextView>(R.id.sudTextView).text = "Judges № " + sud
                            ParametrsISAP.sys_sud = 2
                        }
                        "3" -> {
                            findViewById<Button>(R.id.btnPara).isEnabled = true
                            findViewById<Button>(R.id.btnPara).setBackgroundResource(R.drawable.button_border_green)
                            findViewById<TextView>(R.id.kortTextView).text = "Court № " + num_kort
                            findViewById<TextView>(R.id.sudTextView).text = "Judges № " + sud
                            ParametrsISAP.sys_sud = 3
                        }


                    }

                }

                override fun onError(anError: ANError?) {
                    loading.dismiss()
                    Toast.makeText(applicationContext, "Error adding judge", Toast.LENGTH_SHORT)
                        .show()
                }

            })

        // These listeners are attached on every call, before the response arrives. Each mode
        // button copies kol_sud and sud into ParametrsISAP, starts its screen, and finishes this
        // activity so Back does not return here.
        findViewById<Button>(R.id.btnCut).setOnClickListener {

            ParametrsISAP.kol_sud = kol_sud
            ParametrsISAP.numSud = sud
            val cutIntent = Intent(this@MainActivity, SystemOfCut::class.java)
            startActivity(cutIntent)
            finish()


        }

        findViewById<Button>(R.id.btnFree).setOnClickListener {

            ParametrsISAP.kol_sud = kol_sud
            ParametrsISAP.numSud = sud
            val freeIntent = Intent(this@MainActivity, Freestyle::class.java)
            startActivity(freeIntent)
            finish()


        }

        findViewById<Button>(R.id.btnPara).setOnClickListener {

            ParametrsISAP.kol_sud = kol_sud
            ParametrsISAP.numSud = sud
            val paraIntent = Intent(this@MainActivity, ParaAcc::class.java)
            startActivity(paraIntent)
            finish()


        }

    }

    fun setting_res() {

        // The "localhost" default is not reached here, since onCreate calls this only when the key
        // exists.
        val newss =
            pref.getString(APP_PREFERENCES_SETTING, "localhost").toString()

        // Fields are matched by position to resSetting's layout. Extra fields are ignored. With
        // fewer than six, the lateinit fields that are not reached keep their earlier state.
        val mylist: List<String> = newss.split(";")


        // Example: "hostA;2;4;3;1;2" gives mIDHost hostA, num_kort 2, kol_sud and kol 4, sud 3,
        // sys 1, ids 2.
        for (i in mylist.indices) {
            println(mylist[i])

            when (i) {

                0 -> {
                    mIDHost = mylist[i]
                    host = mIDHost
                    if (mIDHost == "isap.example/cpt") {
                        host = "2912"
                    }
                }
                1 -> {
                    num_kort = mylist[i]
                }
                2 -> {
                    kol_sud = mylist[i]
                    // This throws NumberFormatException if the saved field is not an integer.
                    kol = kol_sud.toInt()
                }
                3 -> {
                    sud = mylist[i]
                }
                4 -> {
                    sys = mylist[i]
                }
                5 -> {
                    ids = mylist[i]
                }

            }

        }

        val builder: AlertDialog.Builder = AlertDialog.Builder(this)

        builder.setTitle("Setting resume")
        builder.setMessage(
            "Host: " + host +
                    "\n" + " Court № " + num_kort +
                    "\n" + " Judges № " + sud
        )

        builder.setPositiveButton("OK") { _: DialogInterface, _: Int ->


        }
        builder.setNegativeButton("Cancel") { _: DialogInterface, _: Int ->
        }
        val settingCustom = builder.create()
        settingCustom.show()
        // OK goes straight to createsud with the saved court and seat, skipping the court and seat
        // dialogs. Cancel reopens host entry instead.
        settingCustom.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            createsud()
            settingCustom.dismiss()
        }
        settingCustom.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener {
            idconn()
            settingCustom.dismiss()
        }
    }

    fun resSetting() {

        // The format is "host;court;kol_sud;sud;sys;ids", for example "hostA;2;4;3;1;2". None of these
        // values may contain ";", or setting_res would shift the fields.
        settingSafe = mIDHost + ";"
        settingSafe = settingSafe + num_kort + ";"
        settingSafe = settingSafe + kol_sud + ";"
        settingSafe = settingSafe + sud + ";"
        settingSafe = settingSafe + sys + ";"
        settingSafe = settingSafe + ids

        val editor = pref.edit()
        editor.putString(APP_PREFERENCES_SETTING, settingSafe)

        // apply() writes in the background, and the in-memory preferences show the new value at
        // once.
        editor.apply()
    }
}
