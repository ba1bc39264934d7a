/*
 * Scores a hapkido freestyle performance offline. Six radio groups each store the chosen button's
 * label, times ten, in one integer field. Every change sums all six fields into accy, then shows
 * both the chosen label and the total on screen. The six criterion captions depend on
 * ParametrsISAP.hapki. The presentation button hands accy to HapkiPresentation, and the options
 * menu returns to MenuActivity.
 */
package ru.sellatix.isap_wtf.Offline.Hapkido

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.example.isap_wtf.Model.ParametrsISAP

import ru.sellatix.isap_wtf.Offline.MenuActivity
import ru.sellatix.isap_wtf.Online.FreestyleHosinsul.HapkiPresentation
import ru.sellatix.isap_wtf.R

class HapkiFreestyleOffline : AppCompatActivity() {
    /**
     * The six score fields hold tenths as integers, so a label "1.5" is stored as 15. They start
     * at 0, so a group with nothing chosen adds nothing to the total.
     */
    var hie: Int = 0 //высота ударов ног
    var num: Int = 0 // количество ударов ногами
    var ang: Int = 0 // углы ударов ногами
    var bas: Int = 0 //базовое умение
    var spa: Int = 0 // спарринг
    var acr: Int = 0 // акробатика
    /**
     * The lateinit views are bound in onCreate. Reading them before onCreate runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var myTextView: TextView
    /**
     * This is the running total in points: the sum of the six tenth-valued fields divided by 10.0.
     */
    var accy: Double = 0.0
    lateinit var myLinearLayout: LinearLayout
    lateinit var myRelativeLayout: RelativeLayout
    lateinit var mySudTextView: TextView
    lateinit var mySellatixTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.freestyle_hapkido)

        myTextView = findViewById<TextView>(R.id.textViewVistup)
        myLinearLayout = findViewById<LinearLayout>(R.id.progressBarFree)
        myRelativeLayout = findViewById<RelativeLayout>(R.id.freestyle)
        mySudTextView = findViewById<TextView>(R.id.sudNumFreeTV)
        mySellatixTextView = findViewById<TextView>(R.id.sellatixFreeTV)

        //подключаем параметры
        when (ParametrsISAP.hapki) {
            // When hapki is 1, the six captions are set to this first label set.
            1 -> {
                val tx1 = findViewById<TextView>(R.id.textHapkiView1)
                tx1.text = getString(R.string.udary_zach)
                val tx2 = findViewById<TextView>(R.id.textHapkiView2)
                tx2.text = getString(R.string.udar_nogam_pr)
                val tx3 = findViewById<TextView>(R.id.textHapkiView3)
                tx3.text = getString(R.string.udar_vrash)
                val tx4 = findViewById<TextView>(R.id.textHapkiView4)
                tx4.text = getString(R.string.navik)
                val tx5 = findViewById<TextView>(R.id.textHapkiView5)
                tx5.text = getString(R.string.peredvijenie)
                val tx6 = findViewById<TextView>(R.id.textHapkiView6)
                tx6.text = getString(R.string.hapki_acro)
            }
            // When hapki is 3, the first five captions change and the acrobatics caption stays the
            // same as in case 1. Any other value leaves the captions from the layout.
            3 -> {
                val tx1 = findViewById<TextView>(R.id.textHapkiView1)
                tx1.text = getString(R.string.brosok_teh)
                val tx2 = findViewById<TextView>(R.id.textHapkiView2)
                tx2.text = getString(R.string.razbiv_predm)
                val tx3 = findViewById<TextView>(R.id.textHapkiView3)
                tx3.text = getString(R.string.slojny_udar_nog)
                val tx4 = findViewById<TextView>(R.id.textHapkiView4)
                tx4.text = getString(R.string.navik_oruj)
                val tx5 = findViewById<TextView>(R.id.textHapkiView5)
                tx5.text = getString(R.string.dinamik_pered)
                val tx6 = findViewById<TextView>(R.id.textHapkiView6)
                tx6.text = getString(R.string.hapki_acro)
            }
        }
        // Each group's listener follows the same steps: parse the label, update its own field,
        // recompute accy from all six fields, then refresh both text views.
        val rgHeight = findViewById<RadioGroup>(R.id.height)
        rgHeight.setOnCheckedChangeListener { group, checkedId ->
            val radioButton: RadioButton = findViewById(checkedId)
            // Example: the label "0.7" gives 0.7 * 10 = 7.000000000000001, which toInt truncates
            // to 7. A label that does not parse as a decimal throws NumberFormatException.
            hie = ((radioButton.text as String).toDouble() * 10).toInt()
            // The total is recomputed from all six fields, so the order of choices does not
            // matter. Example: hie 15 and num 20, with the rest 0, gives 35 / 10.0 = 3.5.
            accy = (hie + num + ang + spa + acr + bas) / 10.0
            val height = findViewById<TextView>(R.id.heigFree)
            height.text = radioButton.text
            val accyrFree = findViewById<TextView>(R.id.accyrFree)
            // String.format uses the default locale, so the decimal separator may be a comma.
            accyrFree.text = String.format("%.1f", accy)
        }
        val rgKick = findViewById<RadioGroup>(R.id.kick)
        rgKick.setOnCheckedChangeListener { group, checkedId ->
            val radioButton: RadioButton = findViewById(checkedId)
            // This listener does the same as the height one, for the number of kicks.
            num = ((radioButton.text as String).toDouble() * 10).toInt()
            accy = (hie + num + ang + spa + acr + bas) / 10.0
            val numKick = findViewById<TextView>(R.id.numkickFree)
            numKick.text = radioButton.text
            val accyrFree = findViewById<TextView>(R.id.accyrFree)
            accyrFree.text = String.format("%.1f", accy)
        }
        val rgAngle = findViewById<RadioGroup>(R.id.angle)
        rgAngle.setOnCheckedChangeListener { group, checkedId ->
            val radioButton: RadioButton = findViewById(checkedId)
            // This listener does the same for kick angles.
            ang = ((radioButton.text as String).toDouble() * 10).toInt()
            accy = (hie + num + ang + spa + acr + bas) / 10.0
            val anglF = findViewById<TextView>(R.id.angleFree)
            anglF.text = radioButton.text
            val accyrFree = findViewById<TextView>(R.id.accyrFree)
            accyrFree.text = String.format("%.1f", accy)
        }
        val rgSparing = findViewById<RadioGroup>(R.id.sparing)
        rgSparing.setOnCheckedChangeListener { group, checkedId ->
            val radioButton: RadioButton = findViewById(checkedId)
            // This listener does the same for sparring.
            spa = ((radioButton.text as String).toDouble() * 10).toInt()
            accy = (hie + num + ang + spa + acr + bas) / 10.0
            val sparF = findViewById<TextView>(R.id.sparFree)
            sparF.text = radioButton.text
            val accyrFree = findViewById<TextView>(R.id.accyrFree)
            accyrFree.text = String.format("%.1f", accy)
        }
        val rgAcrobatic = findViewById<RadioGroup>(R.id.acrobatic)
        rgAcrobatic.setOnCheckedChangeListener { group, checkedId ->
            val radioButton: RadioButton = findViewById(checkedId)
            // This listener does the same for acrobatics.
            acr = ((radioButton.text as String).toDouble() * 10).toInt()
            accy = (hie + num + ang + spa + acr + bas) / 10.0
            val acrF = findViewById<TextView>(R.id.acrFree)
            acrF.text = radioButton.text
            val accyrFree = findViewById<TextView>(R.id.accyrFree)
            accyrFree.text = String.format("%.1f", accy)
        }
        val rgBasic = findViewById<RadioGroup>(R.id.basic)
        rgBasic.setOnCheckedChangeListener { group, checkedId ->
            val radioButton: RadioButton = findViewById(checkedId)
            // This listener does the same for basic skill.
            bas = ((radioButton.text as String).toDouble() * 10).toInt()
            accy = (hie + num + ang + spa + acr + bas) / 10.0
            val basic = findViewById<TextView>(R.id.basFree)
            basic.text = radioButton.text
            val accyrFree = findViewById<TextView>(R.id.accyrFree)
            accyrFree.text = String.format("%.1f", accy)
        }
        val btnPresent = findViewById<Button>(R.id.btnPresentationFree)
        btnPresent.setOnClickListener { v ->
            val intent = Intent(this, HapkiPresentation::class.java)
            // The receiving activity must read this exact key. It gets the total as it stands at
            // the click, which is 0.0 if nothing has been chosen.
            intent.putExtra("accuracyDoubleFree", accy)
            startActivity(intent)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        // Returning true makes the inflated menu visible.
        inflater.inflate(R.menu.menu_off, menu)
        return true
    }

     override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // A null item matches no branch. The method returns true for every item, so the superclass
        // handler is never reached.
        when (item?.itemId) {
            // Each selection starts a new MenuActivity on top of this one and does not finish this
            // activity.
            R.id.menu_offline -> startActivity(Intent(this, MenuActivity::class.java))
        }
        return true
    }
}
