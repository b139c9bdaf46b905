/*
 * Plays the video at the URL passed in the "videoUrl" extra in a VideoView, with a MediaController
 * for play, pause and seek.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.mm.kifayatbazaar.R;

/**
 * Plays the product's or recipe's video, the "videoUrl" extra, with the standard controls.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        VideoView videoView = findViewById(R.id.videoView);
        MediaController controller = new MediaController(this);
        // Anchoring the controller to the VideoView positions the playback controls relative to
        // the video.
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videoUrl")));
        // Playback is requested straight away, and the VideoView begins once the source is
        // prepared.
        videoView.start();
    }
}
