/*
 * Plays one video in a Vitamio VideoView. The source is the launching intent's "url" extra when it
 * has one, and the field's default otherwise. Playback starts at once, with a MediaController
 * attached to the view.
 */
package com.app.vitamio.stream;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class LiveStreamingActivity extends Activity {

    private VideoView mVideoView;
    /**
     * Default source, used only when the intent carries no "url" extra; onCreate overwrites it
     * otherwise.
     */
    private String pathToFileOrUrl = "http://www.portal.example:25461/movie/demo/demo/1051.mp4";
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Intent i = getIntent();
        if (i.hasExtra("url")) {
            pathToFileOrUrl = i.getStringExtra("url");
        }

        // Window features have to be requested before setContentView, so the fullscreen, untitled
        // choice is made from the resource flag first. When the flag is true, the title bar and
        // status bar stay.
        final boolean isPortLayout = getResources().getBoolean(R.bool.isPortLayout);
        if (! isPortLayout) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
        setContentView(R.layout.activity_live_streaming);

        mVideoView = findViewById(R.id.surface_view);
        Vitamio.isInitialized(this);

        // An empty source skips playback and only shows a toast, so the MediaController is never
        // created in that case.
        if ("".equals(pathToFileOrUrl)) {

            Toast.makeText(this,"Please set the video path for your media file", Toast.LENGTH_LONG).show();
        } else {

            mVideoView.setVideoPath(pathToFileOrUrl);

            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(mVideoView);
            mVideoView.setMediaController(mediaController);
            mVideoView.setVideoLayout(2, 0);
            mVideoView.start();
        }
    }
}
