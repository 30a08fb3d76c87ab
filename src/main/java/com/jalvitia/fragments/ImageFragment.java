/*
 * Shows one image in a dialog. newInstance stores the image path in the arguments. onCreateView
 * inflates a layout whose root view is the ImageView itself and has the shared ImageLoader load
 * the path into it.
 */
package com.jalvitia.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvitia.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows a BAM image.
 */
public class ImageFragment extends DialogFragment {

    private static final String ARG_PATH = "path";

    /**
     * The path is kept in the arguments bundle rather than a field, so it survives the fragment
     * being recreated.
     */
    public static ImageFragment newInstance(String imagePath) {
        ImageFragment fragment = new ImageFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_PATH, imagePath);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = (ImageView) inflater.inflate(R.layout.fragment_image, container, false);
        ImageLoader.getInstance().displayImage(getArguments().getString(ARG_PATH), imageView);
        return imageView;
    }
}
