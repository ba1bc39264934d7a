/*
 * Walks a device through choosing a server, a court and a judge seat, then registers that seat on
 * the server and opens the Hapki screen. Control runs idconn, then loadKort, viborKort, sudiload,
 * sudivibor and createsud, each step starting the next from a dialog click or a network callback.
 * The fields kol, num_kort, kol_sud, ids, sys and sud are set along the way by kortSet and the
 * seat clicks, and read by later steps, so the calls must keep this order. Server history and the
 * last finished setting are kept in SharedPreferences. On the next start, setting_res offers to
 * register the same seat again.
 */
package ru.sellatix.isap_wtf.Online

import android.app.AlertDialog
import android.app.ProgressDialog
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
import ru.sellatix.isap_wtf.Online.Hapki.Hapki
import ru.sellatix.isap_wtf.R

class SettingHapki : AppCompatActivity() {

    var chek: Int = 0

    /**
     * Body of the last sudiload response. It is assigned before sudivibor is called, and sudivibor
     * reads it.
     */
    lateinit var mJSONObject: JSONObject

    /**
     * Court number as text, from kortSet or setting_res. It picks the button in viborKort and
     * fills the labels in createsud.
     */
    lateinit var num_kort: String
    /**
     * After kortSet this is the court's kolconn, the judges already connected. createsud then
     * overwrites it with kol, which is the value resSetting saves and setting_res reads back.
     */
    lateinit var kol_sud: String
    /**
     * Seat number "1" to "7", set by a seat button in sudivibor or by setting_res.
     */
    lateinit var sud: String

    /**
     * Semicolon-joined setting built by resSetting and stored under APP_PREFERENCES_SETTING.
     */
    lateinit var settingSafe: String

    /**
     * Opened first in onCreate, because setting_res and every lifecycle save and restore go
     * through it.
     */
    lateinit var pref: SharedPreferences

    lateinit var ids: String

    lateinit var sys: String

    /**
     * Kept as a field so the court buttons' click handlers can close the dialog.
     */
    lateinit var kortCustom: AlertDialog

    /**
     * Seat count of the chosen court. viborKort compares it with kol_sud, and sudivibor uses it to
     * hide buttons.
     */
    var kol: Int = 0

    /**
     * kol_sud as an Int, compared with kol to decide whether taken seats are greyed out.
     */
    var row: Int = 0

    var mIDHost = ""
    var arrayList: ArrayList<Kort> = ArrayList()
    /**
     * Courts from the last loadKort response, each one later stored as a court button's tag.
     */
    var arrayListA: ArrayList<KortA> = ArrayList()

    var arraySudiList: ArrayList<Sudi> = ArrayList()

    /**
     * Seats already taken on the chosen court, refilled from mJSONObject in each sudivibor call.
     */
    var arraySudiListA: ArrayList<SudiA> = ArrayList()

    var arraySudiApultList: ArrayList<SudiApult> = ArrayList()

    /**
     * Host history shown in the idconn spinner. An entry is moved to the end when chosen again, so
     * each host appears only once.
     */
    var arrayID: ArrayList<String> = ArrayList()

    /**
     * One-based index of the host that matched in arrayID. Zero means no match, and it is reset to
     * 0 after the removal.
     */
    var x: Int = 0

    val APP_PREFERENCES = "mysettings"
    val APP_PREFERENCES_IDHOST = "idhostr"
    val APP_PREFERENCES_ARRAYID = "idarray"
    val APP_PREFERENCES_SETTING = "setting"

    /**
     * arrayID in List.toString form, for example "[a, b]", which is what onResume parses back.
     */
    var arrayIDHost: String = ""

    /**
     * Host text shown in the setting summary. It holds "2912" when the stored host is the built-in
     * server.
     */
    var host: String = "localhost"

    /**
     * onResume runs after this, so a stored APP_PREFERENCES_IDHOST value replaces the mIDHost that
     * setting_res read before the summary dialog's OK is pressed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hapki_sett)

        pref = getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE)
        if (pref.contains(APP_PREFERENCES_SETTING)) setting_res()

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.setting, menu)
        return true
    }

    /**
     * Every item returns true. Only the setting item acts, opening the host dialog that starts the
     * whole selection chain.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.setting -> {
                idconn()
            }
        }
        return true
    }

    /**
     * Fetches the court list from the chosen host. On success it fills arrayListA and opens
     * viborKort; on failure it offers to reopen the host dialog.
     */
    private fun loadKort() {

        println("chek = ${chek}")

     AndroidNetworking.get("http://$mIDHost" + ApiEndPoint.KORTA)
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject?) {
                    // Cleared first, so that a reload after Return or a repeated OK does not
                    // duplicate courts.
                    arrayListA.clear()
                    // A list that the answer leaves out is read as an empty one.
                    val array = response?.optJSONArray("kort") ?: JSONArray()

                    if (array.length() == 0) {
                        Toast.makeText(applicationContext, "Download Court List", Toast.LENGTH_SHORT).show()
                    }

                    for (i in 0 until array.length()) {

                        // A non-object entry makes !! throw. A missing or non-numeric key makes
                        // getInt throw JSONException.
                        val obj = array.optJSONObject(i)!!
                        arrayListA.add(KortA(obj.getInt("kol"), obj.getInt("ids"), obj.getInt("sys"), obj.getInt("kort"), obj.getInt("kolconn")))

                    }

                    // Runs even for an empty list, so the court dialog still opens after the
                    // toast.
                    viborKort()

                }

                override fun onError(error: ANError?) {

                    val dialog = AlertDialog.Builder(this@SettingHapki)
                    dialog.setView(layoutInflater.inflate(R.layout.error_server,null))
                    dialog.setPositiveButton("Return") { _, _ -> }
                    dialog.setNegativeButton("Cancel") { _, _ -> }
                    val errorServerCustom = dialog.create()
                    errorServerCustom.show()
                    // The button listeners are replaced after show(), because getButton returns
                    // the buttons only once the dialog is shown. Replacing them also stops the
                    // automatic dismiss, so each handler closes the dialog itself.
                    errorServerCustom.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                        idconn()
                        errorServerCustom.dismiss()
                    }
                    errorServerCustom.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
                        errorServerCustom.dismiss()
                    }

                }
            })

    }

    /**
     * Asks for a server address or a four-character code. Accepting it records the host in history
     * and starts loadKort.
     */
    internal fun idconn() {

        val dialog = AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.idserver, null)
        val idserv = view.findViewById<EditText>(R.id.edit_idserver)
        val spinner = view.findViewById<Spinner>(R.id.spinner)

        // The history spinner is filled only once a host is known. Picking an entry copies it into
        // the text box.
        if (mIDHost != "") {
            idserv.setText(mIDHost)
            val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, arrayID)
            spinner.adapter = adapter


        }

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                idserv.setText(spinner.selectedItem.toString());
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        dialog.setView(view)
        dialog.setPositiveButton("OK") { _, _ -> }

        val idserverCustom = dialog.create()
        idserverCustom.show()
            // OK is replaced after show() so that unhandled input keeps the dialog open. Lengths 5
            // to 7, and four-character codes other than "2912", do nothing.
            idserverCustom.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {

                if (idserv.text.length > 7) {

                    host = idserv.text.toString()

                    // A new host moves to the end of the history. Example: arrayID [a, b, c] and
                    // "b" entered gives x = 2, removeAt(1) leaves [a, c], and add makes [a, c, b].
                    if (mIDHost != idserv.text.toString()) {
                        mIDHost = idserv.text.toString()

                        for (i in 0..arrayID.size - 1) {
                            if (mIDHost == arrayID[i]) {
                                x = i + 1
                            }
                        }

                        if (x > 0) {
                            arrayID.removeAt(x - 1)
                            x = 0
                        }

                        arrayID.add(mIDHost)

                        // The history is saved before the request, so it is kept even if loadKort
                        // fails.
                        saveHost()

                        loadKort()
                        idserverCustom.dismiss()
                    }else{
                        loadKort()
                        idserverCustom.dismiss()
                    }

                }else if(idserv.text.length == 4){
                    // a four-digit service code switches to the built-in server
                    when {
                        idserv.text.toString() == "2912" -> {

                            mIDHost = idserv.text.toString()

                            if (mIDHost != idserv.text.toString()) {
                                mIDHost = idserv.text.toString()

                                for (i in 0..arrayID.size - 1) {
                                    if (mIDHost == arrayID[i]) {
                                        x = i + 1
                                    }
                                }

                                if (x > 0) {
                                    arrayID.removeAt(x - 1)
                                    x = 0
                                }

                                arrayID.add(mIDHost)

                                saveHost()
                            }

                            // From here on, requests go to this built-in server path. resSetting
                            // stores it, and setting_res maps it back to "2912" for display.
                            mIDHost = "judging-server.example/cpt"

                            loadKort()
                            idserverCustom.dismiss()
                        }
                    }
                }


            }

    }

    /**
     * Shows the court picker. A court's button is enabled only if the court still has free seats,
     * and a click loads that court's judges.
     */
    internal fun viborKort() {

        val dialog = AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.kort_dialog, null)
        dialog.setView(view)

        kortCustom = dialog.create()
        kortCustom.show()

        val kort1 = view.findViewById<Button>(R.id.btnKort1)
        val kort2 = view.findViewById<Button>(R.id.btnKort2)
        val kort3 = view.findViewById<Button>(R.id.btnKort3)

        // Each court enables its own button and is kept on it (tag), so a click takes that court's
        // kol, num_kort, kol_sud, ids and sys. Courts 3 to 7 share a button: the last one with free
        // seats is kept.
        for (c in arrayListA.indices) {

            // kortSet overwrites the shared fields for each court in turn. After the loop they
            // hold the last court's values until a click restores the chosen court from its tag.
            kortSet(arrayListA[c])

            when (num_kort) {

                "1" -> {

                    // Free seats means kol > kolconn. Example: kol 3 and kolconn 2 enable the
                    // button; kolconn 3 leaves it as the layout has it.
                    if (kol > kol_sud.toInt()){

                        kort1.isEnabled = true
                        kort1.setBackgroundResource(R.drawable.button_border_green)
                        kort1.tag = arrayListA[c]

                    }

                }

                "2" -> {

                    if (kol > kol_sud.toInt()) {

                        kort2.isEnabled = true
                        kort2.setBackgroundResource(R.drawable.button_border_green)
                        kort2.tag = arrayListA[c]

                    }

                }

                "3", "4", "5", "6", "7" -> {

                    if (kol > kol_sud.toInt()) {

                        kort3.isEnabled = true
                        kort3.setBackgroundResource(R.drawable.button_border_green)
                        kort3.tag = arrayListA[c]

                    }

                }


            }

        }


        // The tag carries the court object, so these fields reflect the clicked court and not the
        // last one in the loop.
        kort1.setOnClickListener {
            kortSet(kort1.tag as KortA)
            sudiload()
            kortCustom.dismiss()
        }
        kort2.setOnClickListener {
            kortSet(kort2.tag as KortA)
            sudiload()
            kortCustom.dismiss()
        }
        kort3.setOnClickListener {
            kortSet(kort3.tag as KortA)
            sudiload()
            kortCustom.dismiss()
        }


    }

    /**
     * Copies a court into the activity fields that sudiload, sudivibor, createsud and resSetting
     * read. kolconn goes into kol_sud.
     */
    private fun kortSet(kort: KortA) {

        kol = kort.kol
        num_kort = kort.kort.toString()
        kol_sud = kort.kolconn.toString()
        ids = kort.ids.toString()
        sys = kort.sys.toString()

    }

    /**
     * Saves the host so that onResume can restore it after a pause.
     */
    override fun onPause() {
        super.onPause()

        pref.edit()
                .putString(APP_PREFERENCES_IDHOST, mIDHost)
                .apply()

    }

    /**
     * Also saves the history string, which is updated in memory only by saveHost.
     */
    override fun onStop() {
        super.onStop()

        pref.edit()
                .putString(APP_PREFERENCES_IDHOST, mIDHost)
                .putString(APP_PREFERENCES_ARRAYID, arrayIDHost)
                .apply()

    }

    /**
     * Restores the host and its history only when a host was saved. A missing history key falls
     * back to "localhost", giving the single entry "localhost".
     */
    override fun onResume() {
        super.onResume()

        if (pref.contains(APP_PREFERENCES_IDHOST)) {

            mIDHost = pref.getString(APP_PREFERENCES_IDHOST, "localhost").toString()
            arrayIDHost = pref.getString(APP_PREFERENCES_ARRAYID, "localhost").toString()

            // "[a, b]" becomes "a,b" and splits into [a, b]. Any space or comma inside a host is
            // lost or splits it, and "[]" yields one empty entry.
            val sanitizedString = arrayIDHost.replace("[", "").replace(" ", "").replace("]", "")

            val parts = sanitizedString.split(",")

            // Refilled, not appended to, since onResume runs again after each pause.
            arrayID.clear()
            for (i in 0..parts.size - 1) {

                arrayID.add(parts[i])

            }

            // Each restore reverses the stored order. Example: a saved "[a, b, c]" comes back as
            // [c, b, a].
            arrayID.reverse()

        }

    }

    /**
     * Writes the current host and the whole history at once. The history is stored in the
     * List.toString format that onResume parses.
     */
    private fun saveHost() {

        arrayIDHost = arrayID.toString()

        pref.edit()
                .putString(APP_PREFERENCES_IDHOST, mIDHost)
                .putString(APP_PREFERENCES_ARRAYID, arrayIDHost)
                .apply()

    }

    /**
     * Posts the chosen court's ids to fetch its taken seats. Success hands the body to sudivibor
     * through mJSONObject.
     */
    private fun sudiload() {

        val loading = ProgressDialog(this)
        loading.setMessage("Download Judges List...")
        loading.show()

        // ids comes from the court picked in viborKort.
        AndroidNetworking.post("http://$mIDHost" + ApiEndPoint.CONNECTA)
            .addBodyParameter("ids", ids)
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject?) {
                    loading.dismiss()
                    // A null body makes !! throw inside the callback.
                    mJSONObject = response!!

                    sudivibor()

                }

                override fun onError(anError: ANError?) {
                    loading.dismiss()
                    Toast.makeText(applicationContext, "Ошибка подключения", Toast.LENGTH_SHORT).show()

                }
            })
    }


    /**
     * Shows the seat picker. It hides seats the court does not have, greys out taken seats while
     * the court is not full, and registers the clicked seat.
     */
    private fun sudivibor() {

        val dialogSud = AlertDialog.Builder(this)
        val viewSud = layoutInflater.inflate(R.layout.sudi_dialog, null)
        dialogSud.setView(viewSud)
        val createSudDialog = dialogSud.create()
        createSudDialog.show()

        val sud1 = viewSud.findViewById<Button>(R.id.btnSud1)
        val sud2 = viewSud.findViewById<Button>(R.id.btnSud2)
        val sud3 = viewSud.findViewById<Button>(R.id.btnSud3)
        val sud4 = viewSud.findViewById<Button>(R.id.btnSud4)
        val sud5 = viewSud.findViewById<Button>(R.id.btnSud5)
        val sud6 = viewSud.findViewById<Button>(R.id.btnSud6)
        val sud7 = viewSud.findViewById<Button>(R.id.btnSud7)


        // A missing "kolsud" array is treated as empty, so all visible seats stay as the layout
        // has them.
        val array = mJSONObject.optJSONArray("kolsud") ?: JSONArray()

        if (array.length() == 0) {
            Toast.makeText(applicationContext, "Judge's Choice", Toast.LENGTH_SHORT).show()
        }

        arraySudiListA.clear()
        for (i in 0 until array.length()) {

            // For a non-object entry this is null, and getInt then throws NullPointerException.
            val obj = array.optJSONObject(i)
            arraySudiListA.add(SudiA(obj.getInt("conn_sud")))
        }

        row = kol_sud.toInt()

        println("row = ${row}")

        // Only 1, 3 and 5 hide buttons. Any other kol leaves all seven seats visible.
        when (kol){
            1 -> {

                sud2.visibility = View.GONE
                sud3.visibility = View.GONE
                sud4.visibility = View.GONE
                sud5.visibility = View.GONE
                sud6.visibility = View.GONE
                sud7.visibility = View.GONE

            }
            3 -> {

                sud4.visibility = View.GONE
                sud5.visibility = View.GONE
                sud6.visibility = View.GONE
                sud7.visibility = View.GONE

            }
            5 -> {

                sud6.visibility = View.GONE
                sud7.visibility = View.GONE

            }
        }


        // Example: kol 3, kol_sud "1" and kolsud [{conn_sud:2}] disable sud2 and leave sud1 and
        // sud3 open; sud4 to sud7 are already hidden. Values outside 1 to 7 match no branch.
        if(row < kol) {

            // arraySudiListA was filled from this same array, so the indexes line up.
            for (c in 0 until array.length()) {

                when(arraySudiListA[c].conn_sud){

                    1 -> {

                        sud1.isEnabled = false
                        sud1.setBackgroundResource(R.drawable.button_border)

                    }

                    2 -> {

                        sud2.isEnabled = false
                        sud2.setBackgroundResource(R.drawable.button_border)

                    }

                    3 -> {

                        sud3.isEnabled = false
                        sud3.setBackgroundResource(R.drawable.button_border)

                    }

                    4 -> {

                        sud4.isEnabled = false
                        sud4.setBackgroundResource(R.drawable.button_border)

                    }

                    5 -> {

                        sud5.isEnabled = false
                        sud5.setBackgroundResource(R.drawable.button_border)

                    }

                    6 -> {

                        sud6.isEnabled = false
                        sud6.setBackgroundResource(R.drawable.button_border)

                    }

                    7 -> {

                        sud7.isEnabled = false
                        sud7.setBackgroundResource(R.drawable.button_border)

                    }

                }


            }



        }

        // Each seat button stores its number in sud before createsud reads it.
        sud1.setOnClickListener {
            sud = "1"
            createsud()
            createSudDialog.dismiss()
        }
        sud2.setOnClickListener {
            sud = "2"
            createsud()
            createSudDialog.dismiss()
        }
        sud3.setOnClickListener {
            sud = "3"
            createsud()
            createSudDialog.dismiss()
        }
        sud4.setOnClickListener {
            sud = "4"
            createsud()
            createSudDialog.dismiss()
        }
        sud5.setOnClickListener {
            sud = "5"
            createsud()
            createSudDialog.dismiss()
        }
        sud6.setOnClickListener {
            sud = "6"
            createsud()
            createSudDialog.dismiss()
        }
        sud7.setOnClickListener {
            sud = "7"
            createsud()
            createSudDialog.dismiss()
        }

    }

    /**
     * Registers seat sud on court ids at the server. On success it saves the setting and enables
     * the start button that matches sys.
     */
    internal fun createsud() {

        // From here on, kol_sud holds the court's seat count. That is what resSetting saves and
        // what is passed on to ParametrsISAP.kol_sud.
        kol_sud = kol.toString()

        val loading = ProgressDialog(this)
        loading.setMessage("Adding a judge...")
        loading.show()

        // Shared with later screens, which take the server from here.
        ParametrsISAP.idHostServer = mIDHost

        AndroidNetworking.post("http://$mIDHost" + ApiEndPoint.CREATA)
            .addBodyParameter("sud", sud)
            .addBodyParameter("ids", ids)
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject?) {
                    loading.dismiss()
                    // The setting is saved only after the server accepts the seat, so setting_res
                    // offers only registered seats.
                    resSetting()
                    Toast.makeText(applicationContext, "Judge № $sud successfully connected", Toast.LENGTH_SHORT).show()

                    // sys "2", "3" and "4" enable different buttons and set ParametrsISAP.hapki to
                    // 1, 2 and 3. Any other sys enables none, so Hapki cannot be started.
                    when (sys) {
                            "2" -> {
                                findViewById<Button>(R.id.btnFreeWeapons).isEnabled = true
                                findViewById<Button>(R.id.btnFreeWeapons).setBackgroundResource(R.drawable.button_border_green)
                                findViewById<TextView>(R.id.kortTextView).setText("Court № $num_kort")
                                findViewById<TextView>(R.id.sudTextView).setText("Judges № $sud")
                                ParametrsISAP.sys_sud = 2
                                ParametrsISAP.hapki = 1
                            }
                            "3" -> {
                                findViewById<Button>(R.id.btnFreePair).isEnabled = true
                                findViewById<Button>(R.id.btnFreePair).setBackgroundResource(R.drawable.button_border_green)
                                findViewById<TextView>(R.id.kortTextView).setText("Court № $num_kort")
                                findViewById<TextView>(R.id.sudTextView).setText("Judges № $sud")
                                ParametrsISAP.sys_sud = 2
                                ParametrsISAP.hapki = 2
                            }
                            "4" -> {
                                findViewById<Button>(R.id.btnDemoTeam).isEnabled = true
                                findViewById<Button>(R.id.btnDemoTeam).setBackgroundResource(R.drawable.button_border_green)
                                findViewById<TextView>(R.id.kortTextView).setText("Court № $num_kort")
                                findViewById<TextView>(R.id.sudTextView).setText("Judges № $sud")
                                ParametrsISAP.sys_sud = 2
                                ParametrsISAP.hapki = 3
                            }
                        }

                }

                override fun onError(error: ANError?) {

                    loading.dismiss()

                    Toast.makeText(applicationContext, "Error adding judge", Toast.LENGTH_SHORT).show()

                }
            })

        // These three listeners are attached at once, before the response arrives. Each passes
        // kol_sud and sud on and opens Hapki the same way.
        findViewById<Button>(R.id.btnFreeWeapons).setOnClickListener {

            ParametrsISAP.kol_sud = kol_sud
            ParametrsISAP.numSud = sud

            var intent = Intent(this@SettingHapki, Hapki::class.java)
            startActivity(intent)
            // finish() removes this screen, so Back from Hapki does not return to the selection
            // dialogs.
            finish()
        }

        findViewById<Button>(R.id.btnFreePair).setOnClickListener {

            ParametrsISAP.kol_sud = kol_sud
            ParametrsISAP.numSud = sud

            var intent = Intent(this@SettingHapki, Hapki::class.java)
            startActivity(intent)
            finish()
        }

        findViewById<Button>(R.id.btnDemoTeam).setOnClickListener {

            ParametrsISAP.kol_sud = kol_sud
            ParametrsISAP.numSud = sud

            var intent = Intent(this@SettingHapki, Hapki::class.java)
            startActivity(intent)
            finish()
        }

    }

    /**
     * Parses the saved string by position: host, court, kol_sud, sud, sys, ids. Fewer than six
     * parts leave later fields unassigned, and the dialog then throws when it reads sud or
     * num_kort. Extra parts are ignored.
     */
    fun setting_res(){

        var c = pref.getString(APP_PREFERENCES_SETTING, "localhost").toString()

        val parts = c.split(";")

        for (i in 0..parts.size - 1) {

            System.out.println(parts[i])

            when (i) {
                5 -> {

                    ids = parts[i]

                }
                4 -> {

                    sys = parts[i]

                }
                3 -> {

                    sud = parts[i]

                }
                2 -> {

                    kol_sud = parts[i]
                    // kol is read from the kol_sud slot because createsud copied kol into kol_sud
                    // before saving.
                    kol = kol_sud.toInt()

                }
                1 -> {

                    num_kort = parts[i]

                }
                0 -> {

                    mIDHost = parts[i]
                    host = mIDHost

                    // The built-in server is displayed as its code rather than its path.
                    if(mIDHost == "judging-server.example/cpt"){
                        host = "2912"
                    }
                }

            }

        }

        val dialog = AlertDialog.Builder(this)
        dialog.setTitle("Setting resume")
        dialog.setMessage("Host: $host" + "\n" + " Court № $num_kort" + "\n" + " Judges № $sud")

        dialog.setPositiveButton("OK") { _, _ -> }
        dialog.setNegativeButton("Cancel") { _, _ -> }

        val settingCustom  = dialog.create()
        settingCustom.show()
        // OK registers the saved seat again with the restored ids and sud, skipping the dialogs.
        // Cancel starts over at the host dialog.
        settingCustom.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            createsud()
            settingCustom.dismiss()
        }
        settingCustom.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
            idconn()
            settingCustom.dismiss()
        }

    }

    /**
     * Called only from a successful createsud, so every saved setting refers to a seat the server
     * accepted.
     */
    fun resSetting(){

        // Field order must match the indexes read in setting_res: host;court;kol_sud;sud;sys;ids,
        // e.g. "host;2;3;1;2;2". A ';' inside any field shifts every later field.
        settingSafe = (mIDHost + ";" + num_kort + ";" + kol_sud + ";" + sud + ";" + sys + ";" + ids)

        pref.edit()
            .putString(APP_PREFERENCES_SETTING, settingSafe)
            .apply()

    }

}
