/*
 * Opens a full-screen menu with three buttons. Each button writes a mode number into the shared
 * ParametrsISAP.hapki and then opens HapkiFreestyleOffline, which can read that number as the
 * chosen mode.
 */
package ru.sellatix.isap_wtf.Offline.Hapkido

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.example.isap_wtf.Model.ParametrsISAP

import ru.sellatix.isap_wtf.R

class HapkiVibor: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val decorView = window.decorView
        // Hides the status bar for this window only; it is set before setContentView.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        // The check avoids a crash when the theme supplies no action bar.
        if (supportActionBar != null)
            supportActionBar!!.hide()
        setContentView(R.layout.hapki_offline_sett)

        val btnWeapon = findViewById<Button>(R.id.btnFreeWeaponsOff)
        btnWeapon.setOnClickListener {
            // The three buttons differ only in the value 1, 2 or 3 given to hapki. It is set
            // before startActivity, so it is already in place when the next screen starts.
            ParametrsISAP.hapki = 1
            val intent = Intent(this, HapkiFreestyleOffline::class.java)
            // Unlike the score sheet, this screen is not finished, so Back from the next screen
            // returns to this menu.
            startActivity(intent)
        }

        val btnFreePair = findViewById<Button>(R.id.btnFreePairOff)
        btnFreePair.setOnClickListener {
            ParametrsISAP.hapki = 2
            val intent = Intent(this, HapkiFreestyleOffline::class.java)
            startActivity(intent)
        }

        val btnDemo = findViewById<Button>(R.id.btnDemoTeamOff)
        btnDemo.setOnClickListener {
            ParametrsISAP.hapki = 3
            val intent = Intent(this, HapkiFreestyleOffline::class.java)
            startActivity(intent)
        }
    }
}
