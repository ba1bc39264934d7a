/*
 * Scores a freestyle performance on a judge's screen. Six radio groups each set one component in
 * tenths of a point, and their sum becomes the score shown in accyrFree. Deduction buttons take
 * off 0.1 or 0.3, and cancel buttons give it back, while two counters track how many of each are
 * applied. The current score is sent to FreestylePresentation as the extra "accuracyDoubleFree".
 * When the online flag is 1, onCreate starts zaprosJSON's wait and hides the scoring layout behind
 * a progress view.
 */
package ru.sellatix.isap_wtf.Online.Freestyle

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.example.isap_wtf.Model.ApiEndPoint
import com.example.isap_wtf.Model.ParametrsISAP
import com.example.isap_wtf.Model.zaprosJSON

import kotlinx.android.synthetic.main.freestyle.*

import ru.sellatix.isap_wtf.Offline.MenuActivity
import ru.sellatix.isap_wtf.R

class Freestyle : AppCompatActivity() {

    lateinit var myTextView: TextView
    lateinit var myLinearLayout: LinearLayout
    lateinit var myRelativeLayout: RelativeLayout

    lateinit var mySellatixTextView: TextView
    lateinit var mySudTextView: TextView

    lateinit var myzaprosJSON: zaprosJSON

    /**
     * Read once from ParametrsISAP when the activity is built, so later changes there are not seen
     * by this instance.
     */
    var mIDHost = ParametrsISAP.idHostServer
    var onlineConSys = ParametrsISAP.onlineConSys
    var idvistuplenie = "null"

    /**
     * Score in tenths as an integer, which the deduction and cancel buttons work on; accy is this
     * value divided by 10.
     */
    var accyInt = 0

    var accy : Double = 0.0

    /**
     * Component values in tenths, so a radio labelled "1.5" stores 15.
     */
    var num : Int = 0
    var ang : Int = 0
    var spa : Int = 0
    var acr : Int = 0
    var bas : Int = 0
    var hie : Int = 0

    /**
     * Number of 0.1 and 0.3 deductions applied; a cancel button only acts while its counter is
     * above zero.
     */
    var min01 = 0
    var min03 = 0
    var url : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.freestyle)

        url = "http://" + mIDHost + ApiEndPoint.VISTUPLENIE

        myTextView = findViewById(R.id.labTV)
        myLinearLayout = findViewById(R.id.progressBarFree)
        myRelativeLayout = findViewById(R.id.freestyle)
        mySudTextView = findViewById(R.id.sudNumFreeTV)
        mySellatixTextView = findViewById(R.id.sellatixFreeTV)

        myzaprosJSON = zaprosJSON(
            myTextView, myLinearLayout, myRelativeLayout,
            mySudTextView, mySellatixTextView
        )

        val decorView = window.decorView

        if (onlineConSys == 1) {
            myzaprosJSON.waitVistup()
            visibleSystem()

            // In online mode the screen goes fullscreen and the action bar is hidden.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN

            supportActionBar?.hide()
        }

        // Deductions are counted in tenths of a point
        btnFree01.setOnClickListener {
            // accyInt is rebuilt from accy first because the reset button sets only accy.
            accyInt = (accy * 10).toInt()

            // A deduction is applied only while the score is positive.
            if (accyInt > 0) {
                accyInt -= 1

                min01++
                tFree01.text = "x " + min01.toString()

                accy = accyInt / 10.0

                accyrFree.text = String.format("%.1f", accy)
            }

            // If a deduction goes below zero, the shown score is set to 0.0. For example, 0.1
            // becomes 1, then -2 after subtracting 3, so 0.0 is displayed.
            if (accyInt < 0) {
                accy = 0.0
                accyrFree.text = accy.toString()
            }

        }

        btnFree03.setOnClickListener {
            accyInt = (accy * 10).toInt()

            if (accyInt > 0) {
                accyInt -= 3

                min03++
                tFree03.text = min03.toString() + " x"

                accy = accyInt / 10.0

                accyrFree.text = String.format("%.1f", accy)
            }

            if (accyInt < 0) {
                accy = 0.0
                accyrFree.text = accy.toString()
            }

        }

        // Cancelling adds 1 back to accyInt and recomputes accy from it, for example 2.4 (24)
        // becomes 2.5 (25).
        btnCanFree01.setOnClickListener {
            if (min01 > 0) {
                accyInt += 1

                min01--
                tFree01.text = "x " + min01.toString()

                accy = accyInt / 10.0
                accyrFree.text = String.format("%.1f", accy)
            }
        }

        btnCanFree03.setOnClickListener {
            if (min03 > 0) {
                accyInt += 3

                min03--
                tFree03.text = min03.toString() + " x"

                accy = accyInt / 10.0

                accyrFree.text = String.format("%.1f", accy)
            }
        }

        // Reset clears the score and both counters but keeps the radio selections and component
        // fields; the next radio change restores the component sum.
        btnResFree.setOnClickListener{
            accy = 0.0
            min01 = 0
            min03 = 0
            accyrFree.text = String.format("%.1f", accy)
            tFree03.text = min03.toString() + " x"
            tFree01.text = "x " + min01.toString()
        }

        height.setOnCheckedChangeListener { group, checkedId ->
            val radio: RadioButton = findViewById(checkedId)
            // Each radio label is parsed as a decimal and stored in tenths, so "2.5" becomes 25; a
            // label that is not a number would throw here.
            hie = ((radio.text as String).toDouble() * 10).toInt()
            // The score is the sum of all six components divided by 10, for example 15+20+10+5+0+0
            // = 50, which gives 5.0.
            accy = (hie.toDouble() + num.toDouble() + ang.toDouble() +
                    spa.toDouble() + acr.toDouble() + bas.toDouble()) / 10
            // accyInt is reset to the plain component sum, so the score no longer includes earlier
            // deductions, while min01 and min03 keep their counts.
            accyInt = hie + num + ang + spa + acr + bas
            heigFree.text = radio.text
            accyrFree.text = String.format("%.1f", accy)
        }

        kick.setOnCheckedChangeListener { group, checkedId ->
            val radio: RadioButton = findViewById(checkedId)
            num = ((radio.text as String).toDouble() * 10).toInt()
            accy = (hie.toDouble() + num.toDouble() + ang.toDouble() +
            spa.toDouble() + acr.toDouble() + bas.toDouble()) / 10
            accyInt = hie + num + ang + spa + acr + bas
            numkickFree.text = radio.text
            accyrFree.text = String.format("%.1f", accy)
        }

        angle.setOnCheckedChangeListener { group, checkedId ->
            val radio: RadioButton = findViewById(checkedId)
            ang = ((radio.text as String).toDouble() * 10).toInt()
            accy = (hie.toDouble() + num.toDouble() + ang.toDouble() +
                        spa.toDouble() + acr.toDouble() + bas.toDouble()) / 10
            accyInt = hie + num + ang + spa + acr + bas
            angleFree.text = radio.text
            accyrFree.text = String.format("%.1f", accy)
        }

        sparing.setOnCheckedChangeListener { group, checkedId ->
            val radio: RadioButton = findViewById(checkedId)
            spa = ((radio.text as String).toDouble() * 10).toInt()
            accy = (hie.toDouble() + num.toDouble() + ang.toDouble() +
                    spa.toDouble() + acr.toDouble() + bas.toDouble()) / 10
            accyInt = hie + num + ang + spa + acr + bas
            sparFree.text = radio.text
            accyrFree.text = String.format("%.1f", accy)
        }

        acrobatic.setOnCheckedChangeListener { group, checkedId ->
            val radio: RadioButton = findViewById(checkedId)
            acr = ((radio.text as String).toDouble() * 10).toInt()
            accy = (hie.toDouble() + num.toDouble() + ang.toDouble() +
                    spa.toDouble() + acr.toDouble() + bas.toDouble()) / 10
            accyInt = hie + num + ang + spa + acr + bas
            acrFree.text = radio.text
            accyrFree.text = String.format("%.1f", accy)
        }

        basic.setOnCheckedChangeListener { group, checkedId ->
            val radio: RadioButton = findViewById(checkedId)
            bas = ((radio.text as String).toDouble() * 10).toInt()
            accy = (hie.toDouble() + num.toDouble() + ang.toDouble() +
                    spa.toDouble() + acr.toDouble() + bas.toDouble()) / 10
            accyInt = hie + num + ang + spa + acr + bas
            basFree.text = radio.text
            accyrFree.text = String.format("%.1f", accy)
        }

        btnPresentationFree.setOnClickListener {
            val intent = Intent(this, FreestylePresentation::class.java)
            // Passes the current decimal score, including any deductions.
            intent.putExtra("accuracyDoubleFree", accy)
            startActivity(intent)
        }

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_off, menu)
        return true
    }

    /**
     * Only menu_offline is handled, which opens MenuActivity; every item returns true.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.menu_offline -> {
                startActivity(Intent(this, MenuActivity::class.java))
            }
        }

        return true
    }

    fun visibleSystem(){
        // idvistuplenie is never changed in this class, so in online mode the form is always
        // hidden and the progress view and waiting text are shown.
        if (idvistuplenie == "null") {
            val viewVFre = findViewById<RelativeLayout>(R.id.freestyle)

            viewVFre.visibility = View.GONE

            val viewVFre1 = findViewById<LinearLayout>(R.id.progressBarFree)

            viewVFre1.visibility = View.VISIBLE

            idvistFreeText.text = getString(R.string.idvistTextView)
        }
    }

}
