/*
 * Shows the wallet layout as a plain AppCompat screen; onCreate only sets the content view and
 * adds no behavior.
 */
package com.welranex.health.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welranex.health.R;

public class WalletActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
    }
}
