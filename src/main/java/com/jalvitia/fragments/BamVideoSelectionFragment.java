/*
 * Fills a ListDialogFragment with BAM videos. startLoad asks RestService for all videos.
 * makeAdapter turns the parcelled list in the result into parallel image-path and title arrays for
 * an ImageTextAdapter. A row tap passes the matching BamVideo and this dialog to the listener.
 * mBamVideos keeps the list so that a tapped position maps back to its video.
 */
package com.jalvitia.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.jalvitia.adapters.ImageTextAdapter;
import com.jalvitia.model.BamVideo;
import com.jalvitia.server_api.RestConsts;
import com.jalvitia.server_api.RestService;

import java.util.List;

/**
 * Lists the BAM videos the server offers; tapping one hands it to the listener.
 */
public class BamVideoSelectionFragment extends ListDialogFragment {

    public interface Listener {
        void didSelectBamVideo(DialogFragment fragment, BamVideo selectedBamVideo);
    }

    private Listener mListener;
    private List<BamVideo> mBamVideos;

    /**
     * The listener lives only in a field, not in the arguments, so a fragment the system recreates
     * has none, and taps then do nothing.
     */
    public static BamVideoSelectionFragment newInstance(Listener listener) {
        BamVideoSelectionFragment fragment = new BamVideoSelectionFragment();
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    void startLoad() {
        RestService.startGetAllBamVideos(getActivity(), mResultReceiver);
    }

    @Override
    ListAdapter makeAdapter(Bundle resultData) {
        mBamVideos = resultData.getParcelableArrayList(RestConsts.EXTRA_BAM_VIDEOS);
        // A result without the videos extra yields no adapter, so the dialog's list stays empty.
        if (mBamVideos == null) {
            return null;
        }
        String[] imagePaths = new String[mBamVideos.size()];
        String[] titles = new String[mBamVideos.size()];
        // Index i in both arrays is video i, which is what lets onItemClick use the row position
        // to index mBamVideos.
        for (int i = 0; i < titles.length; i++) {
            imagePaths[i] = mBamVideos.get(i).getImagePath();
            titles[i] = mBamVideos.get(i).getTitle();
        }
        return new ImageTextAdapter(imagePaths, titles);
    }

    @Override
    String getTitle() {
        return "Choose a BAM video";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // This must follow super.onCreateView, which is where the list view is looked up; before
        // that getListView returns null.
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.didSelectBamVideo(BamVideoSelectionFragment.this, mBamVideos.get(position));
                }
            }
        });
        return view;
    }
}
