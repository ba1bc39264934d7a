/*
 * Keeps a score that starts at 4.0 and drops by 0.3 or 0.1 for each penalty press. The two penalty
 * counts and the score, held in integer tenths, are activity fields shared by every button
 * handler. Each handler changes a count and then calls scoring(), which rebuilds the score from
 * both counts and refreshes the three text views, so the score is never adjusted step by step. The
 * presentation button passes the last computed decimal score to the next screen, and the options
 * menu returns to the offline menu.
 */
package ru.sellatix.isap_wtf.Offline.SystemCutoff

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

import com.example.isap_wtf.Model.zaprosJSON

import ru.sellatix.isap_wtf.Offline.MenuActivity
import ru.sellatix.isap_wtf.Online.SystemCut.PresentationActivity
import ru.sellatix.isap_wtf.R

class SystemOfCutOFF : AppCompatActivity() {

    lateinit var myzaprosJSON: zaprosJSON
    lateinit var myTextView: TextView
    lateinit var myLinearLayout: LinearLayout
    lateinit var myRelativeLayout: RelativeLayout
    lateinit var mySudTextView: TextView
    lateinit var mySellatixTextView: TextView
    lateinit var vibrator: Vibrator
    /**
     * Score in tenths of a point, where 40 means 4.0 with no penalties. It can fall below zero,
     * because only the decimal copy is clamped.
     */
    var accyracy = 40
    /**
     * Decimal score sent to PresentationActivity; it stays 4.0 until scoring() first runs.
     */
    var accyracyDouble = 4.0
    var min03 = 0
    var min01 = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sys_of_cut)
        myTextView = findViewById(R.id.idvistTextView)
        myLinearLayout = findViewById(R.id.nameSellatixSL0)
        myRelativeLayout = findViewById(R.id.system_of_cut)
        mySudTextView = findViewById(R.id.sudNumTV)
        mySellatixTextView = findViewById(R.id.phumTV)
        myzaprosJSON =
            zaprosJSON(myTextView, myLinearLayout, myRelativeLayout, mySudTextView, mySellatixTextView)


        mySudTextView.setVisibility(View.GONE)
        mySellatixTextView.setVisibility(View.GONE)
        vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator


        //Добавляем нарушение -0,3
        val threeMinus: Button = findViewById(R.id.btn03)
        threeMinus.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Penalties are taken only while the score in tenths is above zero. For example,
                // at 2 (0.2) a 0.3 press is still accepted and drops the score to -1, after which
                // both penalty buttons do nothing until an undo or reset.
                if (accyracy <= 40 && accyracy > 0) {
                    vibrator.vibrate(200)
                    min03 += 1
                    scoring()
                }
            }

        })
        //Добавляем нарушение -0,1
        val oneMinus: Button = findViewById(R.id.btn01)
        oneMinus.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (accyracy <= 40 && accyracy > 0) {
                    vibrator.vibrate(200)
                    min01 += 1
                    scoring()
                }
            }
        })

        //Сбрасываем результат
        var resultBtn: Button = findViewById(R.id.btnRes)
        resultBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                min03 = 0
                min01 = 0
                accyracy = 40
                // With both counts zeroed, scoring() recomputes 40, shows 4.0, and already
                // rewrites both count views.
                scoring()
                val view03 = findViewById<TextView>(R.id.tView03)
                view03.setText("$min03 x ")
                val view01 = findViewById<TextView>(R.id.tView01)
                view01.setText(" x $min01")
            }
        })

        //Убираем назад
        val cancel03: Button = findViewById(R.id.btnCan03)
        cancel03.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Undo needs a recorded penalty of this kind. Any recorded penalty already keeps
                // the score below 40, so the first check adds nothing once the count is positive.
                if (accyracy < 40 && min03 > 0) {
                    min03 -= 1
                    scoring()
                    val view03 = findViewById<TextView>(R.id.tView03)
                    view03.setText("$min03 x ")
                }
            }
        })

        val cancel01: Button = findViewById(R.id.btnCan01)
        cancel01.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (accyracy < 40 && min01 > 0) {
                    min01 -= 1
                    scoring()
                    val view01 = findViewById<TextView>(R.id.tView01)
                    view01.setText(" x $min01")
                }
            }
        })

        val presentationBtn: Button = findViewById(R.id.btnPresentation)
        presentationBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                val intent = Intent(this@SystemOfCutOFF, PresentationActivity::class.java)
                // Carries the decimal score, which scoring() clamps at 0.0 when the tenths value
                // is negative.
                intent.putExtra("accuracyDouble", accyracyDouble)
                startActivity(intent)
            }
        })
    }

    fun scoring() {
        // Worked example: two 0.1 penalties and one 0.3 give 40 - 2 - 3 = 35, shown as 3.5.
        accyracy = 40 - min01 - 3 * min03
        accyracyDouble = accyracy / 10.0
        val accyText = findViewById<TextView>(R.id.tvAccyrasy)
        accyText.setText(accyracyDouble.toString())

        val view01 = findViewById<TextView>(R.id.tView01)
        view01.setText(" x $min01")

        val view03 = findViewById<TextView>(R.id.tView03)
        view03.setText("$min03 x ")

        // Below zero, the shown text and the value passed on become 0.0. accyracy keeps its
        // negative value, and that is what blocks further penalties.
        if (accyracy < 0){
            accyracyDouble = 0.0
            accyText.setText(accyracyDouble.toString())
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        getMenuInflater().inflate(R.menu.menu_off, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Only the offline menu item is handled. Any other item, or a null one, still returns
        // true, so the selection counts as consumed.
        when (item?.itemId) {
            R.id.menu_offline -> {
                startActivity(Intent(this, MenuActivity::class.java))
            }
        }
        return true
    }
}
