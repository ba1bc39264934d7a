/*
 * Hides the navigation and action bars, then offers two image buttons that set the shared
 * ParametrsISAP.onlineConSys flag to 1 and open MainActivity or SettingHapki. This screen never
 * calls finish, so it stays on the back stack.
 */
package ru.sellatix.isap_wtf.Online

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import com.example.isap_wtf.Model.ParametrsISAP
import ru.sellatix.isap_wtf.R

class TkdHapki : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        supportActionBar?.hide()
        setContentView(R.layout.tkd_hapki)

        val tkd = findViewById<ImageButton>(R.id.tkd)
        tkd.setOnClickListener {
            // Set before startActivity so that screens created afterwards, which copy the flag
            // when constructed, see 1.
            ParametrsISAP.onlineConSys = 1
            val intent = Intent(this@TkdHapki, MainActivity::class.java)
            startActivity(intent)
        }
        val hapki = findViewById<ImageButton>(R.id.hapki)
        hapki.setOnClickListener {
            ParametrsISAP.onlineConSys = 1
            val intent = Intent(this@TkdHapki, SettingHapki::class.java)
            startActivity(intent)
        }
    }
}
