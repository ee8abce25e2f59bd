/*
 * Builds a vertical layout in code with one button per cable provider; each button starts that
 * provider's activity.
 */
package com.quavirex.androidlite.vas.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.LinearLayout
import com.quavirex.androidlite.vas.cable.Dstv
import com.quavirex.androidlite.vas.cable.Gotv

/**
 * The cable TV menu: DSTV and GOTV.
 */
class CableTVActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val menu = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        listOf("DSTV" to Dstv::class.java, "GOTV" to Gotv::class.java).forEach { (label, screen) ->
            menu.addView(Button(this).apply {
                text = label
                // this@CableTVActivity is needed because inside apply, this is the Button, which
                // is not a Context that an Intent can use.
                setOnClickListener { startActivity(Intent(this@CableTVActivity, screen)) }
            })
        }
        setContentView(menu)
    }
}
