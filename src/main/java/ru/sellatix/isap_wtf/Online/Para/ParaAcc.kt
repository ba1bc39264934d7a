/*
 * A scoring screen where the user picks values from six radio groups and sees a running accuracy
 * total, then opens PresentationActivity carrying that total. Each group's listener writes its
 * chosen value into a shared integer field as a count of tenths, then recomputes the same formula
 * from all six fields, so the groups can be changed in any order. When onlineConSys is 1, onCreate
 * hands the views to paraJSON, calls waitVistup, hides the score area behind a progress view and
 * goes fullscreen. When it is 0, the two header text views are hidden instead.
 */
package ru.sellatix.isap_wtf.Online.Para

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.example.isap_wtf.Model.ApiEndPoint
import com.example.isap_wtf.Model.ParametrsISAP

import ru.sellatix.isap_wtf.Model.paraJSON
import ru.sellatix.isap_wtf.Online.SystemCut.PresentationActivity
import ru.sellatix.isap_wtf.R

class ParaAcc : AppCompatActivity() {

    lateinit var myLinearLayout: LinearLayout
    /**
     * Despite its name, this field holds the LinearLayout with id relPara.
     */
    lateinit var myRelativeLayout: LinearLayout
    lateinit var myTextView: TextView
    lateinit var myparaJSON: paraJSON
    lateinit var mySellatixTextView: TextView
    lateinit var mySudTextView: TextView

    /**
     * Scores are kept in tenths so the total is summed in integers. The defaults 20 + 20 give the
     * starting accy of 4.0 shown before any group is touched.
     */
    var armsT: Int = 20
    var legsT: Int = 20
    var restartT: Int = 0
    var bonusT: Int = 0
    var penalT: Int = 0
    var gmT: Int = 0
    var accyInt: Int = 40
    var accy: Double = 4.0
    var onlineConSys = ParametrsISAP.onlineConSys
    var mIDHost = ParametrsISAP.idHostServer
    var url = ""
    /**
     * Holds the text "null" as a marker, not a Kotlin null; visibleSystem compares against that
     * text.
     */
    var idvistuplenie = "null"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.para)
        url = "http://$mIDHost${ApiEndPoint.VISTUPLENIE}"
        myTextView  = findViewById(R.id.sellatixTextViewPara)
        // Looks up the same id as myTextView, so both fields refer to one view.
        mySellatixTextView = findViewById(R.id.sellatixTextViewPara)
        myLinearLayout = findViewById(R.id.para)
        myRelativeLayout = findViewById(R.id.relPara)
        mySudTextView = findViewById(R.id.sudNumTV)
        myparaJSON = paraJSON(myTextView, myLinearLayout, myRelativeLayout, mySudTextView)


        val mDecorView = window.decorView
        // onlineConSys is read once, when the field is initialised; any value other than 0 or 1
        // skips both branches.
        if (onlineConSys == 1) {
            myparaJSON.waitVistup()
            visibleSystem()
            mDecorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            supportActionBar?.hide()
        }
        if (onlineConSys == 0){
            mySudTextView.visibility = View.GONE
            mySellatixTextView.visibility = View.GONE
        }

        // Each group stores the chosen score in tenths and recomputes the total accuracy
        findViewById<RadioGroup>(R.id.arms).setOnCheckedChangeListener { group, checkedId ->
            val rb = findViewById<RadioButton>(checkedId)
            armsT = ((rb.text as String).toDouble() * 10).toInt()
            findViewById<TextView>(R.id.armsText).text = rb.text
            // Restart, penalty and gm are subtracted and bonus is added; only the final division
            // by 10 returns the total to the labels' scale.
            accy = (armsT + legsT - restartT + bonusT - penalT - gmT).toDouble() / 10
            findViewById<TextView>(R.id.accyp).text = accy.toString()
        }
        findViewById<RadioGroup>(R.id.legs).setOnCheckedChangeListener { group, checkedId ->
            val rb = findViewById<RadioButton>(checkedId)
            legsT = ((rb.text as String).toDouble() * 10).toInt()
            findViewById<TextView>(R.id.legsText).text = rb.text
            accy = (armsT + legsT - restartT + bonusT - penalT - gmT).toDouble() / 10
            findViewById<TextView>(R.id.accyp).text = accy.toString()
        }
        findViewById<RadioGroup>(R.id.res).setOnCheckedChangeListener { group, checkedId ->
            val rb = findViewById<RadioButton>(checkedId)
            // A chosen restart value lowers the total. Picking "1" stores 10, which takes 1.0 off
            // accy.
            restartT = ((rb.text as String).toDouble() * 10).toInt()
            findViewById<TextView>(R.id.restartText).text = rb.text
            accy = (armsT + legsT - restartT + bonusT - penalT - gmT).toDouble() / 10
            findViewById<TextView>(R.id.accyp).text = accy.toString()
        }
        findViewById<RadioGroup>(R.id.bonus).setOnCheckedChangeListener { group, checkedId ->

            val rb = findViewById<RadioButton>(checkedId)
            bonusT = ((rb.text as String).toDouble() * 10).toInt()
            findViewById<TextView>(R.id.bonusText).text = rb.text
            accy = (armsT + legsT - restartT + bonusT - penalT - gmT).toDouble() / 10
            findViewById<TextView>(R.id.accyp).text = accy.toString()
        }
        findViewById<RadioGroup>(R.id.gmR).setOnCheckedChangeListener { group, checkedId ->
            val rb = findViewById<RadioButton>(checkedId)
            gmT = ((rb.text as String).toDouble() * 10).toInt()
            findViewById<TextView>(R.id.gmText).text = rb.text
            accy = (armsT + legsT - restartT + bonusT - penalT - gmT).toDouble() / 10
            findViewById<TextView>(R.id.accyp).text = accy.toString()
        }
        findViewById<RadioGroup>(R.id.penal).setOnCheckedChangeListener { group, checkedId ->
            val rb = findViewById<RadioButton>(checkedId)
            // Like gmT and restartT, this value is subtracted in every listener's formula.
            penalT = ((rb.text as String).toDouble() * 10).toInt()
            findViewById<TextView>(R.id.penalText).text = rb.text
            accy = (armsT + legsT - restartT + bonusT - penalT - gmT).toDouble() / 10
            findViewById<TextView>(R.id.accyp).text = accy.toString()
        }
        findViewById<Button>(R.id.btnPres).setOnClickListener {
            val intent = Intent(this, PresentationActivity::class.java)
            // Sends the latest accy, which stays 4.0 if no group has changed.
            intent.putExtra("accuracyDouble", accy)
            startActivity(intent)
        }
    }
    fun visibleSystem () {
        // Only while no id is set does this hide relPara, show the progress layout and put the
        // waiting text in idvistTextPara.
        if (idvistuplenie == "null") {
            findViewById<LinearLayout>(R.id.relPara).visibility = View.GONE
            findViewById<LinearLayout>(R.id.progressBarPara).visibility = View.VISIBLE
            findViewById<TextView>(R.id.idvistTextPara).text = getString(R.string.idvistTextView)
        }
    }
}
