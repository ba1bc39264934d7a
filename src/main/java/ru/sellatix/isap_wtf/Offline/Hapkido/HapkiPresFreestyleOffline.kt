/*
 * Shows a score sheet that starts from an accuracy value passed in by the launching screen and
 * lets the user pick four presentation marks from radio groups. Each of the four listeners stores
 * its pick as whole tenths in its own field, sums all four into pres, and refreshes the
 * presentation and total labels. The total is always pres plus the accuracy read at start. The
 * send button goes back to HapkiFreestyleOffline without passing any of these values on.
 */
package ru.sellatix.isap_wtf.Offline.Hapkido

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import ru.sellatix.isap_wtf.R

class HapkiPresFreestyleOffline : AppCompatActivity() {
    /**
     * Presentation score, recomputed from the four tenths fields on every pick.
     */
    var pres = 0.0
    var accy = 0.0
    /**
     * cre, har, ene and mus hold each mark times ten as an integer, so the sum is exact; any group
     * not yet picked adds 0.
     */
    var cre = 0
    var har = 0
    var ene = 0
    var mus = 0
    var prInt = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.presentation_freestyle_hapkido)
        // Falls back to 0.0 when the launching intent has no such extra, so the total then equals
        // pres alone.
        accy = intent.getDoubleExtra("accuracyDoubleFree", 0.0)
        val accyrText = findViewById<TextView>(R.id.accyrFree)
        accyrText.text = accy.toString()
        val creatRadge = findViewById<RadioGroup>(R.id.creat)
        creatRadge.setOnCheckedChangeListener { group, checkedId ->
            val radioButton = findViewById<RadioButton>(checkedId)
            // The button label must be a plain numeric String, or the cast or the parse throws.
            // For example, "1.5" becomes 15; the result is truncated toward zero by toInt.
            cre = ((radioButton.text as String).toDouble() * 10).toInt()
            // Example: cre 15, har 20, ene 18, mus 0 gives 53 / 10.0 = 5.3.
            pres = (cre + har + ene + mus).toDouble() / 10.0
            val creatText = findViewById<TextView>(R.id.creatFree)
            creatText.text = radioButton.text
            val presText = findViewById<TextView>(R.id.presFree)
            // Formats with the default locale, so the decimal separator can be a comma on some
            // devices.
            presText.text = String.format("%.1f", pres)
            val totalText = findViewById<TextView>(R.id.totalFree)
            // Example: pres 5.3 with accy 4.0 shows "9.3".
            totalText.text = String.format("%.1f", pres + accy)
        }
        val harmonRage = findViewById<RadioGroup>(R.id.harmony)
        // Same steps as the creat listener, but the pick goes into har and the harmonFree label.
        harmonRage.setOnCheckedChangeListener { group, checkedId ->
            val radioButton = findViewById<RadioButton>(checkedId)
            har = ((radioButton.text as String).toDouble() * 10).toInt()
            pres = (cre + har + ene + mus).toDouble() / 10.0
            val harmonText = findViewById<TextView>(R.id.harmonFree)
            harmonText.text = radioButton.text
            val presText = findViewById<TextView>(R.id.presFree)
            presText.text = String.format("%.1f", pres)
            val totalText = findViewById<TextView>(R.id.totalFree)
            totalText.text = String.format("%.1f", pres + accy)
        }
        val enerRage = findViewById<RadioGroup>(R.id.ener)
        // Same steps again, writing ene and the enerFree label.
        enerRage.setOnCheckedChangeListener { group, checkedId ->
            val radioButton = findViewById<RadioButton>(checkedId)
            ene = ((radioButton.text as String).toDouble() * 10).toInt()
            pres = (cre + har + ene + mus).toDouble() / 10.0
            val enerText = findViewById<TextView>(R.id.enerFree)
            enerText.text = radioButton.text
            val presText = findViewById<TextView>(R.id.presFree)
            presText.text = String.format("%.1f", pres)
            val totalText = findViewById<TextView>(R.id.totalFree)
            totalText.text = String.format("%.1f", pres + accy)
        }
        val musicRage = findViewById<RadioGroup>(R.id.music_cher)
        // Same steps again, writing mus and the mus_cherFree label.
        musicRage.setOnCheckedChangeListener { group, checkedId ->
            val radioButton = findViewById<RadioButton>(checkedId)
            mus = ((radioButton.text as String).toDouble() * 10).toInt()
            pres = (cre + har + ene + mus).toDouble() / 10.0
            val musicText = findViewById<TextView>(R.id.mus_cherFree)
            musicText.text = radioButton.text
            val presText = findViewById<TextView>(R.id.presFree)
            presText.text = String.format("%.1f", pres)
            val totalText = findViewById<TextView>(R.id.totalFree)
            totalText.text = String.format("%.1f", pres + accy)
        }
        val send = findViewById<Button>(R.id.sendFree)
        send.setOnClickListener { v: View? ->
            val intent = Intent(this, HapkiFreestyleOffline::class.java)
            startActivity(intent)
            // finish removes this screen from the back stack, so Back from the next screen does
            // not return here, and the picked marks are lost.
            finish()
        }
    }
}
