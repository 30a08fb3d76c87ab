package com.jalvitia.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.jalvitia.R;
import com.jalvitia.adapters.LeaderboardAdapter;
import com.jalvitia.adapters.LoadingAdapter;
import com.jalvitia.model.Award;
import com.jalvitia.model.AwardBase;
import com.jalvitia.model.AwardCollection;
import com.jalvitia.model.Leader;
import com.jalvitia.model.Prize;
import com.jalvitia.server_api.RestConsts;
import com.jalvitia.server_api.RestService;
import com.jalvitia.views.ListenableHorisontalScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment that shows player {@link Leader}s sorted by awards
 */
public class LeaderboardFragment extends Fragment implements IGameFragment {
    /**
     * View to show when there are no awards
     */
    private View mNoAwardsView;
    /**
     * Progress bar to show while load of awards or list content is requested
     */
    private ProgressBar mProgressBar;
    /**
     * List of {@link Prize}s and {@link Leader}s sorted by them for current selected award
     */
    private ListView mListView;
    /**
     * Linear layout on hor. scroll view with selectable {@link AwardBase}s
     */
    private LinearLayout mTabsLayout;
    /**
     * Button clicking of which scrolls horizontal scroll view to right
     */
    private ImageButton mRightButton;
    /**
     * Button clicking of which scrolls horizontal scroll view to left
     */
    private ImageButton mLeftButton;
    /**
     * Horizontal scroll view with selectable {@link AwardBase}s
     */
    private ListenableHorisontalScrollView mHorScrollView;
    /**
     * {@link List<AwardBase>}s that correspond to visible tabs
     */
    private List<AwardBase> mTabAwards = Collections.emptyList();
    /**
     * Flag for loading {@link #mTabAwards} state
     */
    private boolean mLoadingAwards = false;
    /**
     * Adapter that contains and creates {@link Prize}s and {@link Leader}s views
     */
    private LeaderboardAdapter mLeaderboardAdapter;

    /**
     * Handler that is called with result of {@link RestService#startActionGetAllAwards}
     * after load of {@link #mTabAwards}
     */
    private final ResultReceiver mGetAllAwardsResultReceiver = new ResultReceiver(new Handler()) {
        // The Handler is created when the fields are initialised, so results are delivered on the
        // thread that constructed the fragment.
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // The flag is cleared whatever the result code, so the progress bar hides even when
            // the request fails.
            mLoadingAwards = false;
            if (resultCode == 200) {
                // On a non-200 result the previous tab list is kept and redrawn.
                mTabAwards = resultData.getParcelableArrayList(RestConsts.EXTRA_AWARDS);
            }

            // need to update views state if the fragment is currently in resumed state
            refreshGlobalProgressView();
            // Passing true makes the rebuilt first tab load its page, since the tab list may have
            // changed.
            refreshTabs(true);

            // need delay for updating scroll arrows since scroll view layout will resized
            // only in next frame
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshScrollArrows();
                }
            }, 100L);
        }
    };

    /**
     * Selected award tab. It can either be a Button or the root view of a spinner from
     * {@link #makeAwardSpinnerTabView}
     */
    private View mSelectedTab;
    /**
     * Id of a player in current selected game
     */
    private int mUserId;

    /**
     * Flag for loading {@link #mLeaders} and {@link #mPrizes} state
     */
    private boolean mLoadingPage = false;
    /**
     * {@link Prize}s for current selected award
     */
    private List<Prize> mPrizes = Collections.emptyList();
    /**
     * {@link Leader}s for current selected award
     */
    private List<Leader> mLeaders = Collections.emptyList();
    /**
     * Type of records stored in {@link #mLeaders}
     */
    private int mRecordType;

    /**
     * Handler that is called with result of {@link RestService#startActionGetAwardPage}
     * after load of {@link #mLeaders} and {@link #mPrizes}
     */
    private final ResultReceiver mGetAwardPageResultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            mLoadingPage = false;
            if (resultCode == 200) {
                mPrizes = resultData.getParcelableArrayList(RestConsts.EXTRA_PRIZES);
                mLeaders = resultData.getParcelableArrayList(RestConsts.EXTRA_LEADERS);
                mRecordType = resultData.getInt(RestConsts.EXTRA_RECORD_TYPE, 0);
            }

            // need to update views state if the fragment is currently in resumed state
            refreshGlobalProgressView();
            refreshLeaderBoardTable();
        }
    };
    /**
     * Id of current game
     */
    private int mGameId = -1;

    /**
     * {@inheritDoc}
     */
    @Override
    public void setGameId(int gameId) {
        // Reloads only on a real change. When not attached, onAttach starts the load instead,
        // because it checks mGameId.
        if (mGameId != gameId) {
            mGameId = gameId;

            Activity activity = getActivity();
            if (activity != null) {
                startLoadAllAwards();
            }
        }
    }

    /**
     * Callback to parent to show leader info when a leader is clicked in {@link #mListView}
     */
    private Listener mListener;

    /**
     * State goes into fields, not fragment arguments, so only instances made here carry a game id,
     * user id and listener.
     */
    public static LeaderboardFragment newInstance(int gameId, int userId, Listener listener) {
        LeaderboardFragment fragment = new LeaderboardFragment();
        fragment.mGameId = gameId;
        fragment.mListener = listener;
        fragment.mUserId = userId;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leaderboard, container, false);

        mNoAwardsView = view.findViewById(R.id.noAwardsTextView);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mListView = (ListView) view.findViewById(R.id.listView);
        // The list view is passed only to get matching layout params. The header is attached later
        // through addHeaderView.
        View header = inflater.inflate(R.layout.header_horizontal_scroll, mListView, false);
        mTabsLayout = (LinearLayout) header.findViewById(R.id.linearLayout);
        mLeftButton = (ImageButton) header.findViewById(R.id.leftButton);
        mRightButton = (ImageButton) header.findViewById(R.id.rightButton);
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each arrow click scrolls 400 px; the right arrow mirrors this with +400.
                mHorScrollView.smoothScrollBy(-400, 0);
            }
        });
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHorScrollView.smoothScrollBy(400, 0);
            }
        });
        mHorScrollView = (ListenableHorisontalScrollView) header.findViewById(R.id.scrollView);
        // Any scroll, including a drag by the user, re-evaluates which arrows are enabled.
        mHorScrollView.setOnScrollViewListener(new ListenableHorisontalScrollView.OnScrollViewListener() {
            @Override
            public void onScrollChanged(ListenableHorisontalScrollView v, int l, int t, int oldl, int oldt) {
                refreshScrollArrows();
            }
        });
        // The header is added before any adapter is set, which older platform versions require.
        mListView.addHeaderView(header);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item id is used rather than the position, because the position also counts
                // the header view.
                int clickedItemType = mLeaderboardAdapter.getItemViewType((int) id);
                if (clickedItemType == LeaderboardAdapter.TYPE_AWARD_HEADER) {
                    // Clicking the award header toggles whether the prizes are shown instead of
                    // opening anything.
                    mLeaderboardAdapter.setShowAwards(!mLeaderboardAdapter.isShowAwards());
                } else if (clickedItemType == LeaderboardAdapter.TYPE_LEADER
                    && mListener != null) {
                    mListener.showLeaderInfo((Leader) mLeaderboardAdapter.getItem((int) id));
                }
            }
        });
        return view;
    }

    /**
     * Refresh enabled and disabled state of arrows of {@link #mHorScrollView} according
     * to its computation of ability to scroll
     */
    private void refreshScrollArrows() {
        // -1 checks room to scroll left, 1 checks room to scroll right.
        mLeftButton.setEnabled(mHorScrollView.canScrollHorizontally(-1));
        mRightButton.setEnabled(mHorScrollView.canScrollHorizontally(1));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tabs are rebuilt with the first one selected, so its page is requested again unless
        // it was the one shown; otherwise the existing data is redrawn.
        refreshTabs(mTabsLayout.indexOfChild(mSelectedTab) != 0);
        refreshLeaderBoardTable();
        refreshGlobalProgressView();

        // need delay for updating scroll arrows since scroll view layout will resized
        // only in next frame
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshScrollArrows();
            }
        }, 100L);
    }

    /**
     * Refresh list of tabs according to current {@link #mTabAwards} list
     *
     * @param startLoadPage flag when {@link RestService#startActionGetAwardPage} call
     *                      should be performed. Need when awards where (re)loaded
     */
    private void refreshTabs(boolean startLoadPage) {
        Activity activity = getActivity();
        if (activity != null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // Tabs are rebuilt from scratch every time, so the selection always returns to the
            // first tab.
            mTabsLayout.removeAllViews();

            // An empty list, including the initial empty list before any load, hides the tabs and
            // the table.
            if (mTabAwards.size() == 0) {
                mNoAwardsView.setVisibility(View.VISIBLE);
                mTabsLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
            } else {
                mNoAwardsView.setVisibility(View.GONE);
                mTabsLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.VISIBLE);

                // flag indicating that first award tab should be constructed
                // with attributes indicating that it is selected
                boolean isFirst = true;
                for (AwardBase tabAward : mTabAwards) {
                    // A delimiter goes between tabs only, never before the first one.
                    if (!isFirst) {
                        mTabsLayout.addView(inflater.inflate(R.layout.view_vertical_delimiter, mTabsLayout, false));
                    }
                    View tabView = makeAwardTabView(tabAward, inflater);
                    mTabsLayout.addView(tabView);
                    if (isFirst) {
                        mSelectedTab = tabView;
                        // A button marks selection by being disabled. A spinner tab marks it
                        // through its inner spinner's selected state.
                        if (tabView instanceof Button) {
                            tabView.setEnabled(false);
                        } else {
                            tabView.findViewById(R.id.spinner).setSelected(true);
                        }
                        isFirst = false;
                    }
                }

                // after the tabs were build and the view is in resumed layout state try to load
                // default tab page
                if (mSelectedTab != null && startLoadPage) {
                    startLoadAwardPage((String) mSelectedTab.getTag());
                }

                refreshScrollArrows();
            }
        }
    }

    /**
     * Create view for an award that should be added to {@link #mTabsLayout}
     *
     * @param tabAward award that correspond to tab
     * @param inflater view inflater
     * @return complete view of a spinner of a button depending on class of {@code tabAward}
     */
    private View makeAwardTabView(AwardBase tabAward, LayoutInflater inflater) {
        // Anything that is not an AwardCollection is cast to Award. Any other AwardBase subtype
        // would throw ClassCastException.
        if (tabAward instanceof AwardCollection) {
            return makeAwardSpinnerTabView((AwardCollection) tabAward, inflater);
        }
        return makeAwardButtonTabView((Award) tabAward, inflater);
    }

    /**
     * Create view for an {@link AwardCollection} that should be added to {@link #mTabsLayout}
     *
     * @param tabAward award that correspond to tab
     * @param inflater view inflater
     * @return root view of spinner
     */
    private View makeAwardSpinnerTabView(AwardCollection tabAward, LayoutInflater inflater) {
        final View view = inflater.inflate(R.layout.view_spinner, mTabsLayout, false);
        Spinner spinner = (Spinner) view.findViewById(R.id.spinner);

        List<String> awardStrings = new ArrayList<>();
        // Position 0 holds the collection name as a placeholder. Award i sits at position i + 1.
        awardStrings.add(tabAward.getName());
        for (Award award : tabAward.getAwards()) {
            awardStrings.add(award.getName().toUpperCase());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
            R.layout.view_spinner_item, awardStrings.toArray(new String[awardStrings.size()])) {
            @Override
            public boolean isEnabled(int position) {
                // The placeholder cannot be picked from the drop-down.
                return position > 0;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setPrompt(tabAward.getName());
        view.setSelected(false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                // ArrayAdapter ids equal positions. Id 0 is the placeholder, which is reported
                // when the spinner first lays out and after the reset to 0 below, so it is
                // ignored.
                if (id != 0) {
                    if (mSelectedTab != view) {
                        if (mSelectedTab != null && mSelectedTab != view) {
                            if (mSelectedTab instanceof Button) {
                                mSelectedTab.setEnabled(true);
                            } else {
                                mSelectedTab.setSelected(false);
                                Spinner spinner = (Spinner) mSelectedTab.findViewById(R.id.spinner);
                                if (spinner != null) {
                                    // The previously selected spinner goes back to its
                                    // placeholder, so it fires with id 0 and does nothing.
                                    spinner.setSelection(0);
                                }
                            }
                        }
                        mSelectedTab = view;
                        mSelectedTab.setSelected(true);
                    }
                    String tag = null;
                    if (id > 0) {
                        // Maps the position back to the array, e.g. id 2 gives getAwards()[1].
                        tag = tabAward.getAwards()[(int) id - 1].getCode();
                    }
                    // The code is kept as the tag so later reads of mSelectedTab's tag find the
                    // chosen award.
                    view.setTag(tag);

                    startLoadAwardPage(tag);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected, the tag is cleared and no page can be loaded for this
                // tab.
                view.setTag(null);
            }
        });
        return view;
    }

    /**
     * Create view for an {@link Award} that is not in an {@link AwardCollection}
     * so that should be added to {@link #mTabsLayout} directly
     *
     * @param tabAward award that correspond to tab
     * @param inflater view inflater
     * @return root view of button
     */
    private View makeAwardButtonTabView(Award tabAward, LayoutInflater inflater) {
        Button button = (Button) inflater.inflate(R.layout.view_tab_button, mTabsLayout, false);
        button.setText(tabAward.getName());
        // Enabled means not selected. Only the selected button is disabled.
        button.setEnabled(true);
        button.setTag(tabAward.getCode());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected button is disabled and receives no clicks, but the check also
                // guards re-selection.
                if (mSelectedTab != view) {
                    if (mSelectedTab != null && mSelectedTab != view) {
                        if (mSelectedTab instanceof Button) {
                            mSelectedTab.setEnabled(true);
                        } else {
                            mSelectedTab.setSelected(false);
                            Spinner spinner = (Spinner) mSelectedTab.findViewById(R.id.spinner);
                            if (spinner != null) {
                                spinner.setSelection(0);
                            }
                        }
                    }

                    if (view != null && (view instanceof Button)) {
                        startLoadAwardPage((String) button.getTag());
                        mSelectedTab = view;
                        // Disabling shows this button as selected and blocks repeated loads of the
                        // same page.
                        mSelectedTab.setEnabled(false);
                    }
                }
            }
        });

        return button;
    }

    /**
     * Refresh list of {@link Leader}s and {@link Prize}s of {@link #mListView} according
     * to current {@link #mLeaders} and {@link #mPrizes} lists
     */
    private void refreshLeaderBoardTable() {
        if (mLoadingPage) {
            // While a page request is pending, the table shows a loading placeholder instead of
            // stale rows.
            mListView.setAdapter(new LoadingAdapter());
        } else {
            String recordString = "";
            // Maps the record type to the row label. Any other value, including the default 0,
            // gives an empty label.
            switch (mRecordType) {
                case 1:
                    recordString = "Player";
                    break;
                case 2:
                    recordString = "Team";
                    break;
                case 3:
                    recordString = "Team Manager";
                    break;
            }
            // A new adapter is built on every refresh from the current lists. On failure these are
            // the previous lists.
            mLeaderboardAdapter = new LeaderboardAdapter(mPrizes, mLeaders, mUserId, recordString);
            mListView.setAdapter(mLeaderboardAdapter);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // -1 means no game has been set yet.
        if (mGameId >= 0) {
            startLoadAllAwards();
        }
    }

    /**
     * Start calling {@link RestService#startActionGetAllAwards} method to load {@link #mTabAwards}
     */
    private void startLoadAllAwards() {
        // The flag is set before the request, so the progress bar is visible while it runs.
        mLoadingAwards = true;
        RestService.startActionGetAllAwards(getActivity(), mGetAllAwardsResultReceiver, mGameId);
        // This can run from onAttach before onCreateView, which is why refreshGlobalProgressView
        // checks for null views.
        refreshGlobalProgressView();
    }

    /**
     * Start calling {@link RestService#startActionGetAwardPage} method for an award with
     * given {@code awardCode} to load {@link #mLeaders} and {@link #mPrizes}
     *
     * @param awardCode code of an award which is currently selected
     */
    private void startLoadAwardPage(String awardCode) {
        // A null code, e.g. an unselected spinner tab, starts no request and leaves the table
        // unchanged.
        if (awardCode != null) {
            mLoadingPage = true;
            RestService.startActionGetAwardPage(getActivity(),
                mGameId, awardCode, 100, 0, mGetAwardPageResultReceiver);
            refreshLeaderBoardTable();
        }
    }

    /**
     * Refresh content views of {@link #mProgressBar}, {@link #mListView}
     * and {@link #mNoAwardsView}
     */
    private void refreshGlobalProgressView() {
        // The views are null until onCreateView has run.
        if (mListView != null && mProgressBar != null) {
            // As in refreshTabs, the no-awards view replaces the list once loaded awards are empty.
            mNoAwardsView.setVisibility(!mLoadingAwards && mTabAwards.isEmpty() ? View.VISIBLE : View.GONE);
            if (mLoadingAwards) {
                mListView.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                mListView.setVisibility(mTabAwards.isEmpty() ? View.GONE : View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Touch listener for an arrow button of {@link #mHorScrollView} that periodically
     * scrolls the view by {@code scrollVelocity} while the button is held
     */
    class ScrollButton implements View.OnTouchListener {
        final int scrollVelocity;

        ScrollButton(int scrollVelocity) {
            this.scrollVelocity = scrollVelocity;
        }

        private Handler mHandler;

        Runnable mAction = new Runnable() {
            @Override
            public void run() {
                mHorScrollView.scrollTo(mHorScrollView.getScrollX() + scrollVelocity,
                    mHorScrollView.getScrollY());
                // The action reposts itself every mRepeatDelay ms until ACTION_UP removes it.
                mHandler.postDelayed(mAction, mRepeatDelay);
            }
        };

        private long mInitialDelay = 300;
        private long mRepeatDelay = 100;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The first DOWN schedules scrolling after mInitialDelay. Starting and
                    // stopping return false, so the view still gets the event; a repeated DOWN or
                    // a stray UP is consumed.
                    if (mHandler == null) {
                        mHandler = new Handler();
                        mHandler.postDelayed(mAction, mInitialDelay);
                        break;
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (mHandler != null) {
                        mHandler.removeCallbacks(mAction);
                        mHandler = null;
                        break;
                    }
                    return true;
            }
            return false;
        }

    }

    /**
     * Interface for parent activity/fragment to perform communication when a player is selected
     */
    public interface Listener {
        /**
         * Called only for leader rows, and only when a listener was given.
         */
        void showLeaderInfo(Leader leader);
    }
}
