/*
 * Runs a scoring screen where two buttons deduct 0.3 or 0.1 from a score that starts at 4.0, with
 * undo and reset buttons, and sends the current score to PresentationActivity. The counters min03
 * and min01 are the shared state: each button changes them and then calls scoring(), which
 * recomputes the score and refreshes the labels. When onlineConSys is 1, onCreate starts
 * zaprosJSON.waitVistup with the screen's views, switches to fullscreen and shows a progress bar
 * in place of the layout. When it is 0, the two server labels are hidden.
 */
package ru.sellatix.isap_wtf.Online.SystemCut

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Vibrator
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.example.isap_wtf.Model.ApiEndPoint
import com.example.isap_wtf.Model.ParametrsISAP
import com.example.isap_wtf.Model.zaprosJSON

import ru.sellatix.isap_wtf.Offline.MenuActivity
import ru.sellatix.isap_wtf.R

class SystemOfCut : AppCompatActivity() {

    /**
     * Score in tenths, so 40 means 4.0. Deduction buttons act only while it is between 1 and 40.
     */
    var accyracy = 40
    /**
     * Decimal score sent to PresentationActivity. scoring() sets it to 0.0 when accyracy goes
     * negative, but accyracy itself keeps the negative value.
     */
    var accyracyDouble = 4.0
    var onlineConSys = ParametrsISAP.onlineConSys
    var mIDHost: String = ParametrsISAP.idHostServer
    var url = ""

    lateinit var myTextView: TextView
    /**
     * The string "null" is a marker. visibleSystem() hides the layout only while this still holds
     * it.
     */
    var idvistuplenie: String = "null"
    lateinit var myLinearLayout: LinearLayout
    lateinit var myRelativeLayout: RelativeLayout
    lateinit var mySudTextView: TextView
    lateinit var mySellatixTextView: TextView
    lateinit var myzaprosJSON: zaprosJSON


    var min03 = 0
    var min01 = 0
    lateinit var vibrator: Vibrator

    @SuppressLint("WrongViewCast")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sys_of_cut)
        url = "http://" + mIDHost + ApiEndPoint.VISTUPLENIEA

        myTextView = findViewById(R.id.idvistTextView)
        myLinearLayout = findViewById(R.id.nameSellatixSL0)
        myRelativeLayout = findViewById(R.id.system_of_cut)
        mySudTextView = findViewById(R.id.sudNumTV)
        mySellatixTextView = findViewById(R.id.phumTV)
        myzaprosJSON = zaprosJSON(
                myTextView,
                myLinearLayout,
                myRelativeLayout,
                mySudTextView,
                mySellatixTextView
        )


        val decorView = window.decorView

        // onlineConSys is read once, when the activity is constructed, so later changes in
        // ParametrsISAP do not reach this screen.
        if (onlineConSys == 1) {
            myzaprosJSON.waitVistup()
            visibleSystem()
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            supportActionBar?.hide()

        }
        if (onlineConSys == 0) {
            mySudTextView.visibility = View.GONE
            mySellatixTextView.visibility = View.GONE
        }

        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        findViewById<Button>(R.id.btn03).setOnClickListener {

            // The guard blocks deductions once the score reaches 0 or below. For example, at 1 a
            // 0.3 press gives -2, the label shows 0.0, and further presses are ignored.
            if (accyracy <= 40 && accyracy > 0) {
                vibrator.vibrate(200)
                min03++
                scoring()
            }
        }

        findViewById<Button>(R.id.btn01).setOnClickListener {

            if (accyracy <= 40 && accyracy > 0) {
                vibrator.vibrate(200)
                min01++
                scoring()
            }

        }

        findViewById<Button>(R.id.btnRes).setOnClickListener {

            // Clears both counters and recomputes the score, which brings it back to 4.0.
            min03 = 0
            min01 = 0
            accyracy = 40
            scoring()
            findViewById<TextView>(R.id.tView03).text = min03.toString() + " x "
            findViewById<TextView>(R.id.tView01).text = " x " + min01

        }

        findViewById<Button>(R.id.btnCan03).setOnClickListener {
            // accyracy < 40 means some deduction is applied. Undo from -2 restores 1 (0.1).
            if (accyracy < 40 && min03 > 0) {
                min03--
                scoring()
                findViewById<TextView>(R.id.tView03).text = min03.toString() + " x "
            }

        }

        findViewById<Button>(R.id.btnCan01).setOnClickListener {
            if (accyracy < 40 && min01 > 0) {
                min01--
                scoring()
                findViewById<TextView>(R.id.tView01).text = " x " + min01

            }

        }

        findViewById<Button>(R.id.btnPresentation).setOnClickListener {
            val intent = Intent(this, PresentationActivity::class.java)

            intent.putExtra("accuracyDouble", accyracyDouble)
            startActivity(intent)
        }
    }

    // Accuracy starts at 4.0 (40 tenths); each 0.1 deduction costs 1, each 0.3 deduction costs 3
    fun scoring() {

        // Example: min01 = 2 and min03 = 1 give 40 - 2 - 3 = 35, which displays as 3.5.
        accyracy = ((40 - min01) - (min03 * 3))
        accyracyDouble = accyracy / 10.0
        findViewById<TextView>(R.id.tvAccyrasy).text = accyracyDouble.toString()
        findViewById<TextView>(R.id.tView01).text = " x " + min01
        findViewById<TextView>(R.id.tView03).text = min03.toString() + " x "
        // Overwrites the label that was just set, so a negative score is never displayed.
        if (accyracy < 0) {
            accyracyDouble = 0.0
            findViewById<TextView>(R.id.tvAccyrasy).text = accyracyDouble.toString()
        }
    }


    /**
     * An empty body ignores the back button, so the only way out is the options menu.
     */
    override fun onBackPressed() {

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_off, menu)
        return true
    }

    /**
     * Only menu_offline starts an activity, and every item returns true as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        var intent: Intent


        if (item?.getItemId() == R.id.menu_offline) {
            intent = Intent(this, MenuActivity::class.java)
            startActivity(intent)
        }

        return true
    }

    fun visibleSystem(){

    if (idvistuplenie == "null") {
        findViewById<RelativeLayout>(R.id.system_of_cut).visibility = View.GONE
        findViewById<LinearLayout>(R.id.progressBar).visibility = View.VISIBLE
        findViewById<TextView>(R.id.idvistText).text =
            getString(R.string.idvistTextView)
    }

}
}
