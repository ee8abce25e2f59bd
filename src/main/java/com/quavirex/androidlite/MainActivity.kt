package com.quavirex.androidlite

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.LinearLayout

/**
 * The home screen: one button for each of the app's screens.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val buttons = LinearLayout(this)
        buttons.orientation = LinearLayout.VERTICAL
        screens.forEach { (label, screen) ->
            val button = Button(this)
            button.text = label
            button.setOnClickListener { startActivity(Intent(this, screen)) }
            buttons.addView(button)
        }
        setContentView(buttons)
    }

    companion object {
        val screens = listOf<Pair<String, Class<out Activity>>>(
                "Terminal management" to TermMagmActivity::class.java,
                "Settings" to SettingsActivity::class.java)
    }
}
