/*
 * Collects one judge's presentation marks for a hapkido freestyle performance and combines them
 * with an accuracy score passed in the starting intent. Each of the four radio-group listeners
 * turns the chosen label into tenths and stores it in a shared field. It then recomputes the
 * presentation sum from all four fields and refreshes the presentation and total labels. The send
 * button either returns to Freestyle when onlineConSys is 0, or converts both scores to integer
 * tenths and hands them to addOcen.
 */
package ru.sellatix.isap_wtf.Online.FreestyleHosinsul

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

import ru.sellatix.isap_wtf.Online.Freestyle.Freestyle
import ru.sellatix.isap_wtf.R
import ru.sellatix.isap_wtf.VivOcenActivity

class HapkiPresentation : AppCompatActivity() {

    /**
     * These values are copied from ParametrsISAP once, when the activity object is created.
     */
    var onlineConSys = ParametrsISAP.onlineConSys

    var mIDHost = ParametrsISAP.idHostServer
    var idvistuplenie = ParametrsISAP.idvistuplenie
    var numSud = ParametrsISAP.numSud
    var sudID = ParametrsISAP.sudID

    /**
     * Criterion marks are kept in tenths; each stays 0 until its group is chosen, so an unchosen
     * criterion adds nothing to the sum.
     */
    var cre  : Int = 0
    var har  : Int = 0
    var ene  : Int = 0
    var mus :Int = 0

    var pres : Double = 0.0
    var accy : Double = 0.0

    /**
     * Integer tenths that are sent to the server; they are filled only when the send button is
     * pressed.
     */
    var accyInt : Int = 0
    var prInt : Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.presentation_freestyle_hapkido)

        // Falls back to 0.0 when the extra is missing, so the total then equals the presentation
        // score alone.
        accy = intent.getDoubleExtra("accuracyDoubleFree", 0.0)
        findViewById<TextView>(R.id.accyrFree).text = accy.toString()

        val decorView = window.decorView
        // Fullscreen mode and the hidden action bar apply only when onlineConSys is 1.
        if (onlineConSys == 1) {
            val uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
            decorView.systemUiVisibility = uiOptions
            this.supportActionBar?.hide()
        }

        //Креативность
        findViewById<RadioGroup>(R.id.creat).setOnCheckedChangeListener { group, checkedId ->
            val radio: RadioButton = findViewById(checkedId)
            // Example: label "1.5" gives 15; toInt truncates. With har 20, ene 10 and mus 5, pres
            // becomes (15+20+10+5)/10.0 = 5.0. Summing integers keeps the four marks from adding
            // up floating error.
            cre = (radio.text.toString().toDouble() * 10).toInt()
            pres = (cre + har + ene + mus)/10.0
            findViewById<TextView>(R.id.creatFree).text = radio.text.toString()
            // String.format uses the default locale, so the shown separator may be a comma.
            findViewById<TextView>(R.id.presFree).text = String.format("%.1f", pres)
            findViewById<TextView>(R.id.totalFree).text = String.format("%.1f",pres + accy)


        }

        //Гармония
        findViewById<RadioGroup>(R.id.harmony).setOnCheckedChangeListener { group, checkedId ->
            val radio: RadioButton = findViewById(checkedId)
            // Same steps as the creativity group, for this criterion's field.
            har = (radio.text.toString().toDouble() * 10).toInt()
            pres = (cre + har + ene + mus)/10.0
            findViewById<TextView>(R.id.harmonFree).text = radio.text.toString()
            findViewById<TextView>(R.id.presFree).text = String.format("%.1f", pres)
            findViewById<TextView>(R.id.totalFree).text = String.format("%.1f",pres + accy)
        }

        //Энергия
        findViewById<RadioGroup>(R.id.ener).setOnCheckedChangeListener { group, checkedId ->
            val radio: RadioButton = findViewById(checkedId)
            ene = (radio.text.toString().toDouble() * 10).toInt()
            pres = (cre + har + ene + mus)/10.0
            findViewById<TextView>(R.id.enerFree).text = radio.text.toString()
            findViewById<TextView>(R.id.presFree).text = String.format("%.1f", pres)
            findViewById<TextView>(R.id.totalFree).text = String.format("%.1f",pres + accy)
        }

        //Музыка и хореография
        findViewById<RadioGroup>(R.id.music_cher).setOnCheckedChangeListener { group, checkedId ->
            val radio: RadioButton = findViewById(checkedId)
            mus = (radio.text.toString().toDouble() * 10).toInt()
            pres = (cre + har + ene + mus)/10.0
            findViewById<TextView>(R.id.mus_cherFree).text = radio.text.toString()
            findViewById<TextView>(R.id.presFree).text = String.format("%.1f", pres)
            findViewById<TextView>(R.id.totalFree).text = String.format("%.1f",pres + accy)
        }



        findViewById<Button>(R.id.sendFree).setOnClickListener {

            // With onlineConSys 0 nothing is sent, and the screen goes back to Freestyle.
            if (onlineConSys == 0) {
                val intent = Intent(this, Freestyle::class.java)
                startActivity(intent)
                finish()
            } else {
                // Example: accy 7.3 becomes 73 and pres 5.0 becomes 50, truncated toward zero.
                accyInt = (accy * 10).toInt()
                prInt = (pres * 10).toInt()
                addOcen()
            }
        }

    }

     /**
      * Posts the form fields to the host plus the endpoint. The request is asynchronous, so the
      * lines after it run before any response arrives.
      */
     fun addOcen(){
        AndroidNetworking
            .post("http://${mIDHost + ApiEndPoint.ADDOCENKIA}")
            .addBodyParameter("vistuplenie_idvistuplenie", idvistuplenie)
            .addBodyParameter("ocenki_nomsud", numSud)
            .addBodyParameter("sudID", ParametrsISAP.sudID)
            .addBodyParameter("ocenki_t", accyInt.toString())
            .addBodyParameter("ocenki_p", prInt.toString())
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject?) {
                    // A null response leaves success null, which is not 0, so the success toast is
                    // shown.
                    var success: Int? = response?.getInt("success")
                    // A success of 0 means the scores were not stored, which is shown as the error.
                    if (success == 0) {
                        // Reuses this listener's own onError with null, so a refused save shows
                        // the same toast as a network failure.
                        onError(null)
                        return
                    }

                    Toast.makeText(applicationContext, "Judge  № $numSud scores sent successfully success = $success", Toast.LENGTH_SHORT).show()
                }
                override fun onError(anError: ANError?) {
                    Toast.makeText(applicationContext, "Error judge  № $numSud scores sent successfully", Toast.LENGTH_SHORT).show()

                }
            })
        // Moves on right after queuing the request; the toasts use applicationContext, so they can
        // still appear after finish.
        startActivity(Intent(this@HapkiPresentation, VivOcenActivity::class.java))
        finish()
    }
}
