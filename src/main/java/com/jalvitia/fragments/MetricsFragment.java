package com.jalvitia.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalvitia.R;
import com.jalvitia.adapters.MetricsAdapter;
import com.jalvitia.model.GameWithMetrics;
import com.jalvitia.server_api.RestConsts;
import com.jalvitia.server_api.RestService;

/**
 * Fragment that shows {@link GameWithMetrics#getMetrics()} for current selected game
 */
public class MetricsFragment extends Fragment implements IGameFragment {
    /**
     * Progress bar to show while metrics load is requested
     */
    private View mProgressView;
    /**
     * List of metrics
     */
    private ListView mListView;
    /**
     * View to show when there are no metrics to show
     */
    private View mNoInfoView;
    /**
     * Id of current game
     */
    private int mGameId = -1;
    /**
     * {@link GameWithMetrics} for current game with all the metrics
     */
    private GameWithMetrics mGameWithMetrics;
    /**
     * Flag for loading {@link #mGameWithMetrics} state
     */
    private boolean mIsLoading = false;

    /**
     * Handler that is called with result of {@link RestService#startActionGetGameInfo}
     * after load of {@link #mGameWithMetrics}
     */
    private final ResultReceiver mResultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // A result arriving after onDetach, which resets mGameId to -1, is not stored. A
            // failed load ends loading too, so the no-info view shows.
            mIsLoading = false;
            if(resultCode == 200 && mGameId >= 0) {
                mGameWithMetrics = resultData.getParcelable(RestConsts.EXTRA_GAME_WITH_METRICS);
            }
            // getActivity is null once detached, which makes refreshUI a no-op.
            refreshUI(getActivity());
        }
    };

    public static MetricsFragment newInstance() {
        return new MetricsFragment();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setGameId(int gameId) {
        // When detached, the load waits for onAttach, which checks mGameId.
        if (mGameId != gameId) {
            mGameId = gameId;

            Activity activity = getActivity();
            if (activity != null) {
                startGetGameInfo(activity);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_metrics, container, false);
        mProgressView = view.findViewById(R.id.progressView);
        mListView = (ListView) view.findViewById(R.id.listView);
        // The header is added before any adapter is set, which older platform versions require.
        mListView.addHeaderView(inflater.inflate(R.layout.header_metrics, mListView, false));
        mNoInfoView = view.findViewById(R.id.noInfoView);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The references are dropped with the view hierarchy so that stale views are not kept.
        mProgressView = null;
        mListView = null;
        mNoInfoView = null;
    }

    /**
     * Call {@link #startGetGameInfo} method to start load of {@link #mGameWithMetrics}
     *
     * @param activity parent activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (mGameId >= 0) {
            startGetGameInfo(activity);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Resetting forces a reload on the next setGameId, even for the same id.
        mGameId = -1;
    }

    /**
     * Clear current {@link #mGameWithMetrics} and start call {@link RestService#startActionGetGameInfo}
     * method to load new {@link #mGameWithMetrics} with given {@link #mGameId}
     *
     * @param activity parent activity
     */
    private void startGetGameInfo(Activity activity) {
        mIsLoading = true;
        // Clearing first means a failed load shows the no-info view, not the previous game's
        // metrics.
        mGameWithMetrics = null;
        RestService.startActionGetGameInfo(activity, mGameId, mResultReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUI(getActivity());
    }

    /**
     * Refresh content views according to content state of {@link #mGameWithMetrics}
     *
     * @param activity parent activity
     */
    private void refreshUI(Activity activity) {
        // The views are gone after onDestroyView, though the fragment may still be attached.
        if (activity != null && mListView != null) {
            mProgressView.setVisibility(mIsLoading ? View.VISIBLE : View.GONE);
            // While loading, only the progress view shows. Afterwards a null result shows the
            // no-info view.
            mListView.setVisibility(mIsLoading ? View.GONE : View.VISIBLE);
            mNoInfoView.setVisibility(View.GONE);

            if (!mIsLoading) {
                if (mGameWithMetrics == null) {
                    mNoInfoView.setVisibility(View.VISIBLE);
                } else {
                    MetricsAdapter metricAdapter = new MetricsAdapter(mGameWithMetrics.getMetrics());
                    mListView.setAdapter(metricAdapter);
                }
            }
        }
    }
}
