/*
 * Launcher screen. On creation it shows the main layout and calls Glob.loadJson with this
 * activity. One click handler, the activity itself, serves both buttons: one opens the album
 * picker and the other opens the creations grid.
 */
package com.weltarel.videocollage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.weltarel.videocollage.R;
import com.weltarel.videocollage.utils.Glob;

/**
 * The launcher: loads the collage layouts and leads to the album screen and to My Creations.
 */
public class gigantic_MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gigantic_activity_main);
        // Called when the launcher is created, before either button can be tapped. The tests still
        // wait for Glob.configs after launch, so the next screens should not assume the layouts
        // are already present.
        Glob.loadJson(this);
        findViewById(R.id.btn_create).setOnClickListener(this);
        findViewById(R.id.btn_creations).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the view id selects the screen. Any other id
        // matches no case and does nothing.
        switch (v.getId()) {
            case R.id.btn_create:
                startActivity(new Intent(this, gigantic_AlbumActivity.class));
                break;
            case R.id.btn_creations:
                startActivity(new Intent(this, gigantic_MycreationActivity.class));
                break;
        }
    }
}
