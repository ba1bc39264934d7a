/*
 * Shows a scoring screen where the user picks three marks from radio groups and sees a
 * presentation score and a total. Each pick updates that mark's label, recomputes the presentation
 * score as the sum of the three marks, and adds it to an accuracy score passed in through the
 * launching intent. Marks are kept as integers scaled by ten so the sum is exact before it is
 * divided back. The send button opens SystemOfCutOFF and closes this screen.
 */
package ru.sellatix.isap_wtf.Offline.SystemCutoff

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity

import com.example.isap_wtf.Model.ParametrsISAP

import ru.sellatix.isap_wtf.R

class PresentetationOFF : AppCompatActivity() {
  /**
   * s, r and e hold marks times ten; starting each at 20 gives pr 6.0, matching pr's initial
   * value.
   */
  var s =20
  var r =20
  var e =20
  var pr = 6.0
  var accy = 4.0
  var tot = 10.0
  var onlineConSys = ParametrsISAP.onlineConSys
  var accyInt =40
  var prInt =60

  var str = ""
  var idsud=""
  var mIDHost = ParametrsISAP.idHostServer
  var idvistuplenie = ParametrsISAP.idvistuplenie
  var numSud = ParametrsISAP.numSud
  var sudID =ParametrsISAP.sudID


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.presentation)

    // Falls back to 4.0 without the extra; tot is not recomputed here, so it stays 10.0 until a
    // radio button is checked.
    accy =  intent.getDoubleExtra("accuracyDouble",4.0)
    findViewById<TextView>(R.id.accyr).setText(accy.toString())



    val decorView: View = window.decorView
    // Hide the status bar.
    val uiOptions: Int = View.SYSTEM_UI_FLAG_FULLSCREEN
    decorView.systemUiVisibility = uiOptions
    // Remember that you should never show the action bar if the
    // status bar is hidden, so hide that too if necessary.
    val actionBar: ActionBar? = supportActionBar
    actionBar?.hide()

  findViewById<Button>(R.id.send).setOnClickListener{

    val intent = Intent(this, SystemOfCutOFF::class.java)
      startActivity(intent)
    // Finishing removes this screen from the back stack.
    finish()
  }

    findViewById<RadioGroup>(R.id.sila).setOnCheckedChangeListener({ group, checkedId ->
      val rb = findViewById<RadioButton>(checkedId)
      // The button label must parse as a number, or this throws; a label "1.5" stores 15, so with
      // r and e at 20 pr becomes 5.5 and tot 9.5.
      s = (rb.getText().toString().toDouble() * 10).toInt()
      findViewById<TextView>(R.id.silaPres).text = rb.text.toString()
      pr = (s + r + e).toDouble() / 10
      findViewById<TextView>(R.id.pres).text = pr.toString()
      tot = accy + pr
      // Rounds to one decimal using the default locale's separator.
      findViewById<TextView>(R.id.total).text = String.format("%.1f",tot)


    }
    )
    findViewById<RadioGroup>(R.id.ener).setOnCheckedChangeListener({ group, checkedId ->
      val rb = findViewById<RadioButton>(checkedId)
      // Same steps as the other two groups, for the e mark.
      e = (rb.getText().toString().toDouble() * 10).toInt()
      findViewById<TextView>(R.id.enerPres).text = rb.text.toString()
      pr = (s + r + e).toDouble() / 10
      findViewById<TextView>(R.id.pres).text = pr.toString()
      tot = accy + pr
      findViewById<TextView>(R.id.total).text = String.format("%.1f",tot)


    }
    )
    findViewById<RadioGroup>(R.id.rhyt).setOnCheckedChangeListener({ group, checkedId ->
      val rb = findViewById<RadioButton>(checkedId)
      r = (rb.getText().toString().toDouble() * 10).toInt()
      findViewById<TextView>(R.id.rhytmPres).text = rb.text.toString()
      pr = (s + r + e).toDouble() / 10
      findViewById<TextView>(R.id.pres).text = pr.toString()
      tot = accy + pr
      findViewById<TextView>(R.id.total).text = String.format("%.1f",tot)      }
    )


  }


}
