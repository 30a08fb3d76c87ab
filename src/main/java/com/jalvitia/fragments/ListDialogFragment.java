package com.jalvitia.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalvitia.R;

/**
 * A dialog that loads a list through RestService, shows progress meanwhile, then lists the rows
 * that {@link #makeAdapter} builds from the result.
 */
abstract class ListDialogFragment extends DialogFragment {

    private ListView mListView;
    private View mProgressBar;
    private boolean mIsLoading = false;
    private ListAdapter mAdapter;

    final ResultReceiver mResultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            mIsLoading = false;
            if (resultCode == 200) {
                mAdapter = makeAdapter(resultData);
            }
            refreshUI();
        }
    };

    /**
     * Starts the request whose result goes to {@link #mResultReceiver}.
     */
    abstract void startLoad();

    /**
     * Builds the rows from a 200 result, or returns null when it holds none.
     */
    abstract ListAdapter makeAdapter(Bundle resultData);

    abstract String getTitle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsLoading = true;
        startLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_dialog, container, false);
        getDialog().setTitle(getTitle());
        mListView = (ListView) view.findViewById(R.id.listView);
        mProgressBar = view.findViewById(R.id.progressBar);
        refreshUI();
        return view;
    }

    ListView getListView() {
        return mListView;
    }

    private void refreshUI() {
        if (mListView != null) {
            mProgressBar.setVisibility(mIsLoading ? View.VISIBLE : View.GONE);
            mListView.setAdapter(mAdapter);
        }
    }
}
