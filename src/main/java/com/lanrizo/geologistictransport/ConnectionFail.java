/*
 * Shows a connection-failure screen whose retry button restarts MainActivity and finishes itself,
 * so both connectivity checks run again without this screen staying behind.
 */
package com.lanrizo.geologistictransport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class ConnectionFail extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_fail);
    }

    public void onPressReintentar(View view)
    {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
