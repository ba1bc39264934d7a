/*
 * Scores a hapkido freestyle routine. Six radio groups each set one component, and every change
 * recomputes a running total shown to one decimal place. Each listener stores its pick as an Int
 * in tenths, and the total divides the six-field sum by 10.0. ParametrsISAP.hapki chooses the
 * captions of six criteria labels before zaprosJSON is built from the layout views. When
 * onlineConSys is 1 the screen waits for a performance through zaprosJSON, goes fullscreen and
 * hides the form behind a progress view. The presentation button passes the current total on.
 */
package ru.sellatix.isap_wtf.Online.Hapki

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
import kotlinx.android.synthetic.main.freestyle_hapkido.*
import ru.sellatix.isap_wtf.Offline.MenuActivity
import ru.sellatix.isap_wtf.Online.FreestyleHosinsul.HapkiPresentation
import ru.sellatix.isap_wtf.R

class Hapki : AppCompatActivity() {

    /**
     * These six fields hold each group's choice in tenths, so "0.5" becomes 5. They start at 0, so
     * a group not yet chosen adds nothing to the total.
     */
    var hie=0
    var num=0
    var spa=0
    var acr=0
    var bas=0
    var ang=0
    var min01=0
    var min03=0
    /**
     * Sum of the six tenths fields divided by 10.0, recomputed by every group listener.
     */
    var accy=0.0
    var accyInt=0

    var url=""
    /**
     * Both values are read once, when the activity object is constructed.
     */
    var mIDHost = ParametrsISAP.idHostServer
    var onlineConSys = ParametrsISAP.onlineConSys
    /**
     * This is the text "null", not a Kotlin null, and visibleSystem compares against that text.
     */
    var idvistuplenie="null"

    lateinit var myTextView: TextView
    lateinit var myLinearLayout: LinearLayout
    lateinit var myRelativeLayout: RelativeLayout
    lateinit var mySudTextView: TextView
    lateinit var mySellatixTextView: TextView
    lateinit var myzaprosJSON:zaprosJSON


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.freestyle_hapkido)

        url = "http://" + mIDHost + ApiEndPoint.VISTUPLENIE
        myTextView = findViewById(R.id.textViewVistup)
        myLinearLayout = findViewById(R.id.progressBarFree)
        myRelativeLayout = findViewById(R.id.freestyle)
        mySudTextView= findViewById(R.id.sudNumFreeTV)
        mySellatixTextView = findViewById(R.id.sellatixFreeTV)

        // Values 1 and 3 give different captions to the first five labels and share hapki_acro for
        // the sixth. Any other value leaves the layout's own texts.
        when(ParametrsISAP.hapki){
            1 -> {
               findViewById<TextView>(R.id.textHapkiView1).setText(getString(R.string.udary_zach))
               findViewById<TextView>(R.id.textHapkiView2).setText(getString(R.string.udar_nogam_pr))
               findViewById<TextView>(R.id.textHapkiView3).setText(getString(R.string.udar_vrash))
               findViewById<TextView>(R.id.textHapkiView4).setText(getString(R.string.navik))
               findViewById<TextView>(R.id.textHapkiView5).setText(getString(R.string.peredvijenie))
               findViewById<TextView>(R.id.textHapkiView6).setText(getString(R.string.hapki_acro))
            }
            3 -> {
               findViewById<TextView>(R.id.textHapkiView1).setText(getString(R.string.brosok_teh))
               findViewById<TextView>(R.id.textHapkiView2).setText(getString(R.string.razbiv_predm))
               findViewById<TextView>(R.id.textHapkiView3).setText(getString(R.string.slojny_udar_nog))
               findViewById<TextView>(R.id.textHapkiView4).setText(getString(R.string.navik_oruj))
               findViewById<TextView>(R.id.textHapkiView5).setText(getString(R.string.dinamik_pered))
               findViewById<TextView>(R.id.textHapkiView6).setText(getString(R.string.hapki_acro))
            }
        }

        // This must come after the five findViewById calls above, because the lateinit views are
        // passed in and reading them unset would throw.
        myzaprosJSON = zaprosJSON(myTextView,myLinearLayout,myRelativeLayout,
            mySudTextView, mySellatixTextView)

        val decorView = window.decorView

        // The waiting call and the fullscreen, hidden-action-bar setup happen only in online mode.
        if (onlineConSys==1) {

            myzaprosJSON.waitVistup()
            visibleSystem()

            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN

            supportActionBar?.hide()
        }

        height.setOnCheckedChangeListener{ group, checkedId ->

            val radio = findViewById<RadioButton>(checkedId)
            // The button caption must parse as a decimal number. For example, "0.5" gives 5.0,
            // which toInt turns into 5.
            hie = ((radio.text as String).toDouble()*10).toInt()
            // With hie 5, num 2, ang 3 and the rest 0, accy is (5+2+3)/10.0 = 1.0, shown as "1.0".
            accy = (hie+num+ang+spa+acr+bas)/10.0
            heigFree.setText(radio.text)
            accyrFree.setText("%.1f".format(accy))
        }

        kick.setOnCheckedChangeListener{ group, checkedId ->
            val radio = findViewById<RadioButton>(checkedId)
            num = ((radio.text as String).toDouble()*10).toInt()
            accy = (hie+num+ang+spa+acr+bas)/10.0
            numkickFree.setText(radio.text)
            accyrFree.setText("%.1f".format(accy))
        }

        angle.setOnCheckedChangeListener{ group, checkedId ->
            val radio = findViewById<RadioButton>(checkedId)
            ang = ((radio.text as String).toDouble()*10).toInt()
            accy = (hie+num+ang+spa+acr+bas)/10.0
            angleFree.setText(radio.text)
            accyrFree.setText("%.1f".format(accy))
        }

        sparing.setOnCheckedChangeListener{ group, checkedId ->
            val radio = findViewById<RadioButton>(checkedId)
            spa = ((radio.text as String).toDouble()*10).toInt()
            accy = (hie+num+ang+spa+acr+bas)/10.0
            sparFree.setText(radio.text)
            accyrFree.setText("%.1f".format(accy))
        }

        acrobatic.setOnCheckedChangeListener{ group, checkedId ->
            val radio = findViewById<RadioButton>(checkedId)
            acr = ((radio.text as String).toDouble()*10).toInt()
            accy = (hie+num+ang+spa+acr+bas)/10.0
            acrFree.setText(radio.text)
            accyrFree.setText("%.1f".format(accy))
        }

        basic.setOnCheckedChangeListener{ group, checkedId ->
            val radio = findViewById<RadioButton>(checkedId)
            bas = ((radio.text as String).toDouble()*10).toInt()
            accy = (hie+num+ang+spa+acr+bas)/10.0
            basFree.setText(radio.text)
            accyrFree.setText("%.1f".format(accy))
        }


        // The Double total goes out under the key "accuracyDoubleFree". Its value reflects only
        // the groups chosen so far.
        btnPresentationFree.setOnClickListener {
            val intent = Intent(this, HapkiPresentation::class.java)
            intent.putExtra("accuracyDoubleFree", accy)
            startActivity(intent)
        }
    }

    //MENU
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_off, menu)
        return true
    }

    /**
     * Returns true for every item, including ids other than menu_offline, which are consumed
     * without any action.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        when(item?.itemId){
            R.id.menu_offline -> startActivity(Intent(this, MenuActivity::class.java))
        }
        return true
    }

    /**
     * While idvistuplenie still holds the text "null", the form is hidden, the progress view is
     * shown and the prompt text is set. For any other value it changes nothing.
     */
    fun visibleSystem(){
        if (idvistuplenie=="null"){
            freestyle.visibility = View.GONE
            progressBarFree.visibility = View.VISIBLE
            findViewById<TextView>(R.id.idvistFreeText).setText(getString(R.string.idvistTextView))
        }
    }
}
