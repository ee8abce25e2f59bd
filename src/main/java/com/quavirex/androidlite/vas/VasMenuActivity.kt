/*
 * Shows the catalogue from VasAllGenerator as a plain list, one row per item labelled with its
 * category and title, and starts the item's activity on tap.
 */
package com.quavirex.androidlite.vas

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ArrayAdapter
import android.widget.ListView

/**
 * The VAS menu: the catalogue, each item opening its screen.
 */
class VasMenuActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val items = VasAllGenerator.generateData(this)
        val list = ListView(this).apply { id = android.R.id.list }
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, items.map { "${it.category}: ${it.title}" })
        // The clicked position indexes the same items list the adapter was built from, so each row
        // opens its own screen.
        list.setOnItemClickListener { _, _, position, _ -> startActivity(Intent(this, items[position].screen)) }
        setContentView(list)
    }
}
