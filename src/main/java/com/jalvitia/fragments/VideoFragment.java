/*
 * Plays one video in a dialog. newInstance stores its path in the arguments. onCreateView attaches
 * playback controls to the VideoView, parses the path as a URI and starts playback as soon as the
 * view is built.
 */
package com.jalvitia.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.jalvitia.R;

/**
 * Plays a BAM video.
 */
public class VideoFragment extends DialogFragment {

    private static final String ARG_PATH = "path";

    public static VideoFragment newInstance(String videoPath) {
        VideoFragment fragment = new VideoFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_PATH, videoPath);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        VideoView videoView = (VideoView) view.findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(getActivity()));
        // getString gives null when no path was stored, and Uri.parse throws on null, so the
        // fragment must come from newInstance.
        videoView.setVideoURI(Uri.parse(getArguments().getString(ARG_PATH)));
        videoView.start();
        return view;
    }
}
