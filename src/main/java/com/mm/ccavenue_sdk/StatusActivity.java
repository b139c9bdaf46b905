/*
 * Shows the transStatus string extra from the launching intent in one text view of the status
 * layout, and handles no other input or action.
 */
package com.mm.ccavenue_sdk;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class StatusActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);

        Intent mainIntent = getIntent();

        TextView tv = (TextView) findViewById(R.id.textView1);

        tv.setText(mainIntent.getStringExtra("transStatus"));

    }
}
