package com.weltarel.videocollage.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;

import com.weltarel.videocollage.R;
import com.weltarel.videocollage.adapter.MyCreationAdapter;
import com.weltarel.videocollage.utils.Glob;

/**
 * My Creations: the exported videos in a two-column grid.
 */
public class gigantic_MycreationActivity extends AppCompatActivity {

    /**
     * Set by MyCreationAdapter when a video is played.
     */
    public static boolean clickCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gigantic_activity_mycreation);
        GridView gridView = (GridView) findViewById(R.id.gv_creations);
        gridView.setAdapter(new MyCreationAdapter(this, Glob.listAllVideo(Glob.appFolder + "/Video")));
    }
}
