/*
 * Shows a freestyle judging screen where a judge picks four presentation criteria from radio
 * groups and sees them added to the accuracy score passed in by the launching intent. Each group
 * listener stores its pick in tenths, recomputes pres from the four shared fields and refreshes
 * the labels, so the groups can be answered in any order. The send button either reopens Freestyle
 * or converts accy and pres to integer tenths and calls addOcen, which posts them with the judge
 * and performance ids from ParametrsISAP.
 */
package ru.sellatix.isap_wtf.Online.Freestyle

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.example.isap_wtf.Model.ApiEndPoint
import com.example.isap_wtf.Model.ParametrsISAP
import org.json.JSONObject
import ru.sellatix.isap_wtf.R
import ru.sellatix.isap_wtf.VivOcenActivity

class FreestylePresentation : AppCompatActivity() {

    /**
     * Accuracy from the intent; accyInt holds the same value in tenths, but only after the send
     * button has been pressed.
     */
    var accy: Double = 0.0
    var accyInt = 0
    var pres = 0.0
    var prInt = 0
    /**
     * Each criterion is kept as an integer number of tenths and stays 0 until its group is picked;
     * pres is always their sum divided by 10.
     */
    var cre = 0
    var har = 0
    var ene = 0
    var mus = 0
    /**
     * Read from ParametrsISAP once, when the activity object is created, so later changes to the
     * shared values do not reach this instance.
     */
    var onlineConSys = ParametrsISAP.onlineConSys
    var mIDHost = ParametrsISAP.idHostServer
    var idvistuplenie = ParametrsISAP.idvistuplenie
    var numSud = ParametrsISAP.numSud
    var sudID = ParametrsISAP.sudID
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.presentation_freestyle)
        // A missing extra gives 0.0, so the total then shows the presentation score alone.
        accy = intent.getDoubleExtra("accuracyDoubleFree", 0.0)
        findViewById<TextView>(R.id.accyrFree).text = accy.toString()

        val decorView = window.decorView
        if (onlineConSys == 1) {
            // The navigation bar and action bar are hidden only when onlineConSys is 1.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            supportActionBar?.hide()
        }

        val creatFree = findViewById<RadioGroup>(R.id.creat)
        creatFree.setOnCheckedChangeListener { group, checkedId ->
            val radiobutton = findViewById<RadioButton>(checkedId)
            cre = (radiobutton.text.toString().toDouble() * 10).toInt()
            pres = ((cre + har + ene + mus).toDouble()) / 10f
            findViewById<TextView>(R.id.creatFree).text = radiobutton.text.toString()
            findViewById<TextView>(R.id.presFree).text = String.format("%.1f", pres)
            findViewById<TextView>(R.id.totalFree).text = String.format("%.1f", pres + accy)
        }

        val harmonFree = findViewById<RadioGroup>(R.id.harmony)
        harmonFree.setOnCheckedChangeListener { group, checkedId ->
            val radiobutton = findViewById<RadioButton>(checkedId)
            // Same scheme as the creativity group; only the stored field and the label differ.
            har = (radiobutton.text.toString().toDouble() * 10).toInt()
            pres = ((cre + har + ene + mus).toDouble()) / 10f
            findViewById<TextView>(R.id.harmonFree).text = radiobutton.text.toString()
            findViewById<TextView>(R.id.presFree).text = String.format("%.1f", pres)
            findViewById<TextView>(R.id.totalFree).text = String.format("%.1f", pres + accy)
        }

        val enerFree = findViewById<RadioGroup>(R.id.ener)
        enerFree.setOnCheckedChangeListener { group, checkedId ->
            val radiobutton = findViewById<RadioButton>(checkedId)
            ene = (radiobutton.text.toString().toDouble() * 10).toInt()
            pres = ((cre + har + ene + mus).toDouble()) / 10f
            findViewById<TextView>(R.id.enerFree).text = radiobutton.text.toString()
            findViewById<TextView>(R.id.presFree).text = String.format("%.1f", pres)
            findViewById<TextView>(R.id.totalFree).text = String.format("%.1f", pres + accy)
        }

        val mus_cherFree = findViewById<RadioGroup>(R.id.music_cher)
        mus_cherFree.setOnCheckedChangeListener { group, checkedId ->
            val radiobutton = findViewById<RadioButton>(checkedId)
            mus = (radiobutton.text.toString().toDouble() * 10).toInt()
            pres = ((cre + har + ene + mus).toDouble()) / 10f
            findViewById<TextView>(R.id.mus_cherFree).text = radiobutton.text.toString()
            findViewById<TextView>(R.id.presFree).text = String.format("%.1f", pres)
            findViewById<TextView>(R.id.totalFree).text = String.format("%.1f", pres + accy)
        }

        val send = findViewById<Button>(R.id.sendFree)
        send.setOnClickListener {
            // With onlineConSys 0 nothing is sent: Freestyle is reopened and this screen is
            // closed.
            if (onlineConSys == 0) {
                val intent = Intent(this@FreestylePresentation, Freestyle::class.java)
                startActivity(intent)
                finish()
            } else {
                // scores are sent to the server as integers in tenths
                accyInt = (accy * 10.0).toInt()
                // toInt truncates toward zero; e.g. pres 9.0 becomes 90 and accy 3.2 becomes 32.
                prInt = (pres * 10.0).toInt()
                addOcen()
            }
        }
    }

    /**
     * Posts the tenths-based scores to the host named by mIDHost, then immediately moves on to
     * VivOcenActivity.
     */
    fun addOcen() {
        AndroidNetworking.post("http://$mIDHost" + ApiEndPoint.ADDOCENKIA)
            .addBodyParameter("vistuplenie_idvistuplenie", idvistuplenie)
            .addBodyParameter("ocenki_nomsud", numSud)
            .addBodyParameter("sudID", ParametrsISAP.sudID)
            .addBodyParameter("ocenki_t", accyInt.toString())
            .addBodyParameter("ocenki_p", prInt.toString())
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject?) {
                    // A null response leaves success null, which is not 0, so it falls through to
                    // the success toast.
                    val success = response?.getInt("success")
                    // A success of 0 means the scores were not stored, which is shown as the error.
                    if (success == 0) {
                        onError(null)
                        return
                    }
                    Toast.makeText(
                        applicationContext,
                        "Judge  № $numSud scores sent successfully success = $success",
                        Toast.LENGTH_SHORT
                    ).show()
                }

                override fun onError(anError: ANError?) {
                    Toast.makeText(
                        applicationContext,
                        "Error judge  № $numSud scores sent successfully",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
        // The request is asynchronous, so this runs before any reply arrives; the toasts use
        // applicationContext so they can still show after this activity has finished.
        val intent = Intent(this, VivOcenActivity::class.java)
        startActivity(intent)
        finish()
    }


}
