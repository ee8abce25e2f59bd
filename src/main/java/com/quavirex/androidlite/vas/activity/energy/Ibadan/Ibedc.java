/*
 * Screen that shows the activity_ibedc layout and puts its toolbar in the action bar, with an up
 * arrow that acts like Back.
 */
package com.quavirex.androidlite.vas.activity.energy.Ibadan;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.quavirex.androidlite.R;

public class Ibedc extends AppCompatActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The up arrow reports android.R.id.home. Any other item returns false without calling
            // the superclass.
            case android.R.id.home:
                onBackPressed();
                result = true;
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ibedc);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The support action bar exists here only because the toolbar was installed just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }
}
