/*
 * Shows one user's profile as the header of a list and, below it, that user's awards or sales
 * metrics for the current game. onCreate asks RestService for the user. When that answer arrives,
 * the listener gets the user's games and loadStatistic asks for the user's statistics in mGameId,
 * which setGameId can change at any time. Both answers come back through ResultReceivers that
 * clear their loading flag and call refreshUI, which derives every visibility from
 * mLoadingUserInfo, mUser, mLoadingStat and mGameId. The statistics request needs a loaded user
 * and a positive game id, so it can only start after the user request succeeds.
 */
package com.jalvitia.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvitia.R;
import com.jalvitia.adapters.UserGameStatAdapter;
import com.jalvitia.model.GameInfo;
import com.jalvitia.model.Stat;
import com.jalvitia.model.User;
import com.jalvitia.model.UserStatistic;
import com.jalvitia.server_api.RestConsts;
import com.jalvitia.server_api.RestService;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProfileFragment extends Fragment implements IGameFragment {

    /**
     * Stays null until the user request returns 200 with a parcel; while it is null and nothing is
     * loading, refreshUI shows the no-user view over the list.
     */
    private User mUser;
    private ImageView mIconView;
    private TextView mNameTextView;
    private TextView mCompanyTextView;
    private TextView mTitleTextView;
    private TextView mPhoneTextView;
    private TextView mAddressTextView;
    private TextView mPersonalInfoTextView;
    private ProgressBar mProgressBar;
    private ListView mListView;
    private View mNoUserInfoView;
    private TextView mItemNameTextView;
    private Button mAwardsButton;
    private Button mSalesButton;
    private View mTableHeaderView;
    private View mTableProgressView;
    private Listener mListener;
    /**
     * True from the moment a statistics request starts until mResultReceiver gets any answer;
     * meanwhile refreshUI swaps the table header for a spinner, and the user receiver does not
     * start a second request.
     */
    private boolean mLoadingStat = false;
    /**
     * Set by startLoadUserInfo and cleared by mUserInfoResultReceiver; while it is true, refreshUI
     * shows only the full-screen progress bar.
     */
    private boolean mLoadingUserInfo = false;

    /**
     * Built when the fragment object is constructed, so its Handler binds to the Looper current on
     * that thread and results are delivered there.
     */
    private final ResultReceiver mUserInfoResultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (resultCode == 200) {
                // A 200 answer without the parcel leaves mUser null, and the listener is then
                // given null instead of a games array.
                mUser = resultData.getParcelable(RestConsts.EXTRA_USER);
                if (mListener != null) {
                    if (mUser == null) {
                        mListener.filterGames(null);
                    } else {
                        mListener.filterGames(mUser.getGames());
                    }
                }
                // Statistics wait for the user, so a game id set before it arrived loads them now.
                if (!mLoadingStat) {
                    loadStatistic();
                }
            } else {
                Activity activity = getActivity();
                if (activity != null) {
                    Toast.makeText(getActivity(), "Server error:" + resultCode, Toast.LENGTH_SHORT).show();
                }
            }
            // Cleared on success and on failure alike, so any answer, even an error, replaces the
            // progress bar with the list.
            mLoadingUserInfo = false;
            refreshUI();
        }
    };

    /**
     * Only the user id goes into the arguments bundle; the listener is stored directly on the
     * instance.
     */
    public static ProfileFragment newInstance(int userId, Listener listener) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(RestConsts.EXTRA_USER_ID, userId);
        fragment.setArguments(arguments);
        fragment.mListener = listener;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments the fragment has no user (mUserId -1) and no game (mGameId 0), so
        // neither request can start.
        if (arguments != null) {
            if (arguments.containsKey(RestConsts.EXTRA_USER_ID)) {
                mUser = null;
                mUserId = arguments.getInt(RestConsts.EXTRA_USER_ID);
                // The activity is already attached when onCreate runs, so the request starts here
                // and its answer comes later through mUserInfoResultReceiver.
                startLoadUserInfo();
            }
        } else {
            mUser = null;
            mGameId = 0;
            mUserId = -1;
        }

        // mUser has just been reset to null on the arguments path, so the listener is normally
        // told null here; the user's games follow once the request answers.
        if (mListener != null) {
            if (mUser == null) {
                mListener.filterGames(null);
            } else {
                mListener.filterGames(mUser.getGames());
            }
        }
    }

    private void startLoadUserInfo() {
        Activity activity = getActivity();
        // An mUserId of -1, meaning the fragment had no arguments, blocks the request.
        if (activity != null && mUser == null && mUserId >= 0) {
            mLoadingUserInfo = true;
            RestService.startActionGetUser(activity, mUserId, mUserInfoResultReceiver);
        }
    }

    private int mUserId;
    /**
     * Starts as EMPTY, but a 200 result without the parcel sets it to null. refreshTableAdapter
     * and the awards and sales buttons allow for that.
     */
    private UserStatistic mStatistic = UserStatistic.EMPTY;
    private int mGameId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        mListView = (ListView) view.findViewById(R.id.statListView);

        View userInfoView = inflater.inflate(R.layout.header_user_profile, mListView, false);
        mListView.addHeaderView(userInfoView);

        mIconView = (ImageView) userInfoView.findViewById(R.id.iconImageView);
        mNameTextView = (TextView) userInfoView.findViewById(R.id.nameTextView);
        mCompanyTextView = (TextView) userInfoView.findViewById(R.id.companyTextView);
        mTitleTextView = (TextView) userInfoView.findViewById(R.id.titleTextView);
        mPhoneTextView = (TextView) userInfoView.findViewById(R.id.phoneTextView);
        mAddressTextView = (TextView) userInfoView.findViewById(R.id.addressTextView);
        mPersonalInfoTextView = (TextView) userInfoView.findViewById(R.id.personalInfoTextView);
        mNoUserInfoView = view.findViewById(R.id.noUserInfo);
        mItemNameTextView = (TextView) userInfoView.findViewById(R.id.itemNameTextView);

        mAwardsButton = (Button) userInfoView.findViewById(R.id.awardsButton);
        mSalesButton = (Button) userInfoView.findViewById(R.id.salesButton);

        mTableHeaderView = userInfoView.findViewById(R.id.tableHeader);

        mTableProgressView = userInfoView.findViewById(R.id.tableProgressBar);

        // Disabling its own button marks the awards tab as current, and refreshTableAdapter reads
        // that choice back from the sales button's enabled state.
        mAwardsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSalesButton.setEnabled(true);
                mAwardsButton.setEnabled(false);
                mItemNameTextView.setText(R.string.game);

                // A null statistic gives the adapter null, the same as refreshTableAdapter does.
                mListView.setAdapter(new UserGameStatAdapter(mStatistic == null ? null : mStatistic.getAwards()));
            }
        });

        mSalesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSalesButton.setEnabled(false);
                mAwardsButton.setEnabled(true);
                mItemNameTextView.setText(R.string.sales_metrics);

                mListView.setAdapter(new UserGameStatAdapter(mStatistic == null ? null : mStatistic.getSalesMetrics()));
            }
        });


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks for the statistics again when a user and a game are known, then redraws
        // from the current flags.
        loadStatistic();
        refreshUI();
    }

    private final ResultReceiver mResultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            if (resultCode == 200) {
                mStatistic = resultData.getParcelable(RestConsts.EXTRA_USER_STATISTIC_IN_GAME);
            } else {
                Activity activity = getActivity();
                if (activity != null) {
                    Toast.makeText(activity, "Server error:" + resultCode, Toast.LENGTH_SHORT).show();
                }
            }
            mLoadingStat = false;
            refreshUI();
        }
    };

    /**
     * Hides all three top-level views first, so each branch only shows what applies. Example: user
     * loaded, statistics loading, mGameId 7: the list shows the filled-in profile, the table
     * spinner replaces the table header, and the adapter is rebuilt from the previous mStatistic.
     */
    private void refreshUI() {
        mListView.setVisibility(View.GONE);
        mNoUserInfoView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);

        if (mLoadingUserInfo) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            if (mUser != null) {
                mListView.setVisibility(View.VISIBLE);
                refreshUserInfoView();
            } else {
                mListView.setVisibility(View.VISIBLE);
                mNoUserInfoView.setVisibility(View.VISIBLE);
            }
            if (mLoadingStat) {
                mTableProgressView.setVisibility(View.VISIBLE);
                mTableHeaderView.setVisibility(View.GONE);
            } else {
                mTableProgressView.setVisibility(View.GONE);
                mTableHeaderView.setVisibility(View.VISIBLE);
            }
            refreshTableAdapter();
        }

        // Game id 0 means no game is selected, so the table header is hidden even when the branch
        // above has just shown it.
        if (mGameId == 0) {
            mTableHeaderView.setVisibility(View.GONE);
        }
    }

    private void refreshTableAdapter() {
        Stat[] stats = null;
        if (mStatistic != null) {
            // Both button listeners flip the two enabled states together, so a disabled sales
            // button means the sales tab is current and an enabled one means awards.
            if (!mSalesButton.isEnabled()) {
                stats = mStatistic.getSalesMetrics();
            } else {
                stats = mStatistic.getAwards();
            }
        }
        mListView.setAdapter(new UserGameStatAdapter(stats));
    }

    private void loadStatistic() {
        Activity activity = getActivity();
        // Needs an attached activity, a loaded user and a game id above zero; the request uses the
        // loaded user's own id rather than mUserId. When any check fails, nothing happens and
        // mLoadingStat keeps its value.
        if (activity != null && mUser != null && mGameId > 0) {
            mLoadingStat = true;
            RestService.startActionGetUserStatInGame(activity, mUser.getId(), mGameId, this.mResultReceiver);
        }
    }

    /**
     * Reads mUser without a null check, so callers must test it first; the empty adapter set here
     * is replaced by refreshTableAdapter when refreshUI is the caller.
     */
    private void refreshUserInfoView() {
        ImageLoader.getInstance().displayImage(mUser.getIconUrl(), mIconView);
        mNameTextView.setText(mUser.getFullName());
        mCompanyTextView.setText(mUser.getBusinesUnitName());
        mPhoneTextView.setText(mUser.getPhoneNumber());
        mPersonalInfoTextView.setText(mUser.getPersonalInfo());
        mTitleTextView.setText(mUser.getTitle());
        mAddressTextView.setText(mUser.getLocation());
        mListView.setAdapter(new UserGameStatAdapter(null));
    }

    @Override
    public void setGameId(int gameId) {
        // Passing the current id again does nothing, so no duplicate request starts; refreshUI
        // runs only once the view exists because it touches the views directly.
        if (mGameId != gameId) {
            mGameId = gameId;
            loadStatistic();
            if (getView() != null) {
                refreshUI();
            }
        }
    }

    public interface Listener {
        void filterGames(GameInfo[] gameInfos);
    }
}
