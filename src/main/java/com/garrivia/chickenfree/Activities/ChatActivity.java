/*
 * Shows the chat layout with an up arrow in the action bar, then constructs a BaseValues from this
 * activity with null for its other two arguments, keeping no reference to it.
 */
package com.garrivia.chickenfree.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Data.BaseValues;

public class ChatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        new BaseValues(this, null, null);

    }
}
