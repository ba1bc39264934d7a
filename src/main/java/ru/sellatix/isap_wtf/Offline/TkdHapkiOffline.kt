/*
 * Shows the tkd_hapki layout full screen, with no action bar, and sends its tkd button to
 * MenuActivity and its hapki button to HapkiVibor.
 */
package ru.sellatix.isap_wtf.Offline

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity

import ru.sellatix.isap_wtf.Offline.Hapkido.HapkiVibor
import ru.sellatix.isap_wtf.R

class TkdHapkiOffline: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var decorView = window.decorView
        var uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
        // The assignment replaces every system UI flag with the fullscreen one alone, which hides
        // the status bar.
        decorView.systemUiVisibility = uiOptions
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.hide()
        }

        setContentView(R.layout.tkd_hapki)

        // Inside this lambda, this still refers to the activity, which serves as the Intent's
        // context.
        findViewById<ImageButton>(R.id.tkd).setOnClickListener(){
            val intent_menu = Intent(this, MenuActivity::class.java)
            this.startActivity(intent_menu)
        }

        findViewById<ImageButton>(R.id.hapki).setOnClickListener(){
            val intent_hapki = Intent(this, HapkiVibor::class.java)
            this.startActivity(intent_hapki)

        }
    }
}
