/*
 * Offline menu screen: on creation it hides the status bar and the action bar, inflates
 * menu_offline and wires two image buttons, one starting Freestyle and one starting
 * SystemOfCutOFF.
 */
package ru.sellatix.isap_wtf.Offline

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity

import ru.sellatix.isap_wtf.Offline.SystemCutoff.SystemOfCutOFF
import ru.sellatix.isap_wtf.Online.Freestyle.Freestyle
import ru.sellatix.isap_wtf.R

class MenuActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var decorView = window.decorView
        var uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
        decorView.systemUiVisibility = uiOptions
        val actionBar = supportActionBar
        // supportActionBar is null when the theme has no action bar, so the check skips hide()
        // rather than failing.
        if (actionBar != null) {
            actionBar.hide()
        }

        // The layout must be set before the findViewById calls below, or they find no buttons and
        // wiring the listeners fails.
        setContentView(R.layout.menu_offline)

        findViewById<ImageButton>(R.id.img_free).setOnClickListener(){
            val intent_free = Intent(this, Freestyle::class.java)
            this.startActivity(intent_free)
        }

        findViewById<ImageButton>(R.id.img_rec).setOnClickListener(){
            val intent_cut = Intent(this, SystemOfCutOFF::class.java)
            this.startActivity(intent_cut)

        }
    }
}
