/*
 * Main screen after sign-in. It asks RestService for the signed-in user and the game list, and the
 * answers come back through mResultReceiver into mUser and mAllGames. The bottom bar buttons and
 * the sliding side menu swap the content fragment. Each swap filters a game list into
 * mActualGames, which drives either a game spinner or a single-name label, and the chosen game is
 * passed to the current fragment through IGameFragment. Profiles opened from inside a screen go
 * onto the back stack and save the shown list and selection on two stacks, which the back stack
 * listener pops. Push notification registration tags the device with the user's ids and the ids of
 * the loaded games.
 */
package com.jalvitia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvitia.fragments.IGameFragment;
import com.jalvitia.fragments.LeaderboardFragment;
import com.jalvitia.fragments.MetricsFragment;
import com.jalvitia.fragments.ProfileFragment;
import com.jalvitia.fragments.SmackTalkFragment;
import com.jalvitia.model.AuthInfo;
import com.jalvitia.model.GameInfo;
import com.jalvitia.model.Leader;
import com.jalvitia.model.User;
import com.jalvitia.model.UserHelper;
import com.jalvitia.notifications.AzureNotificationHandler;
import com.jalvitia.server_api.RestConsts;
import com.jalvitia.server_api.RestService;
import com.jalvitia.server_api.ServerSettings;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.microsoft.windowsazure.messaging.NotificationHub;
import com.microsoft.windowsazure.notifications.NotificationsManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

/**
 * Its fragments call back through the three listener interfaces: showLeaderInfo opens a profile,
 * filterGames replaces the shown games and handleUrl follows profile links.
 */
public class MainActivity extends FragmentActivity implements LeaderboardFragment.Listener, ProfileFragment.Listener,SmackTalkFragment.Listener {

    /**
     * Bundle keys under which onSaveInstanceState stores the user and the full game list, read
     * back in both onCreate and onRestoreInstanceState.
     */
    private static final String KEY_USER = "user";
    private static final String KEY_ALL_GAMES = "all games";
    /**
     * The same sender id is given to NotificationsManager and to each GCM register call.
     */
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Bar buttons keyed by their view id, so refreshToggleButtons can disable the one whose id
     * matches mSelectButtonId.
     */
    private SparseArray<ImageButton> mBarButtons;
    private View mProgressView;
    private View mProfileMenuButton;
    private View mUserButton;
    private SlidingMenu mMenu;
    private TextView mUserNameTextView;
    private TextView mUserCompanyTextView;
    private ImageView mUserIcon;
    private TextView mNoAvalableGamesTextView;
    private BroadcastReceiver mReceiver = null;
    private User mUser;
    /**
     * When true, game lists come from mUser.getGames() instead of mAllGames; only the Profile tab
     * sets it.
     */
    private boolean mShowSelfGames = false;
    /**
     * True from onStart until the games result arrives; while it is true and mAllGames is still
     * null, the progress bar shows.
     */
    private boolean mIsLoadingGames = false;
    /**
     * Null until the first games result or a restored state; a failed request leaves it as an
     * empty array.
     */
    private GameInfo[] mAllGames = null;  // all user games
    private GameInfo[] mActualGames = null; // games in spinner
    private Spinner mGamesSpinner;
    private View mSpinnerView;
    private View mGlobalProgressView;
    /**
     * Parallel stacks: an entry is pushed to both at once, only for back-stacked fragments, and
     * the back stack listener pops them as entries disappear.
     */
    private Stack<GameInfo[]> mOldActualGames = new Stack<>();
    private Stack<GameInfo> mOldSelectedGames = new Stack<>();
    /**
     * Zero means no tab chosen yet, in which case refreshToggleButtons picks Home.
     */
    private int mSelectButtonId;
    /**
     * Survives list changes when the new list holds a game with the same id.
     */
    private GameInfo mSelectedGame;
    private GoogleCloudMessaging mGcm;
    /**
     * Null until registerNotification creates it, so turning notifications off before then does
     * nothing remote.
     */
    private NotificationHub mHub;
    private static final String mConnectionString = "Endpoint=sb://notificationhub-ns.example/;SharedAccessKeyName=DefaultFullSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY";
    private static final String mHubString = "YOUR_HUB_NAME";

    /**
     * Set once the crash report handler is in place; the report is started from it.
     */
    private static Context sAppContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An uncaught exception opens the crash report (in its own process), then the handler
        // before it ends this process as it would have.
        if (sAppContext == null) {
            // Installed once per process, since sAppContext is set just after and stays set for
            // later instances of this activity.
            final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    sAppContext.startActivity(new Intent(sAppContext, ExceptionActivity.class)
                            .putExtra("ERROR", ex).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    if (previousHandler != null)
                        previousHandler.uncaughtException(thread, ex);
                }
            });
        }
        // The application context is stored rather than the activity, so the handler can still
        // start the report after this activity is gone.
        sAppContext = getApplicationContext();
        // Without stored auth the user is sent to the login screen; with it, the auth goes into
        // the shared static ServerSettings field.
        AuthInfo authInfo = UserHelper.getAuthInfo(this);
        if (authInfo == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            ServerSettings.authInfo = authInfo;
        }

        setContentView(R.layout.activity_main);
        getSupportFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        // Each pushed entry saved the game list shown under it, and going back
                        // restores that list.
                        while (mOldActualGames.size() > getSupportFragmentManager().getBackStackEntryCount()) {
                            // A list is only ever pushed when it is non-null, together with its
                            // selection, so the selection pop matches it; the popped list is
                            // filtered again for the current tab.
                            GameInfo[] gamesInfos = mOldActualGames.pop();
                            if (gamesInfos != null) {
                                if (mOldSelectedGames.size() > 0) {
                                    mSelectedGame = mOldSelectedGames.pop();
                                } else {
                                    mSelectedGame = null;
                                }
                                setActualGames(gamesInfos);
                            }
                        }
                    }
                });
        // Restoring here lets a recreated activity show the cached user and games before the
        // onStart requests answer.
        if (savedInstanceState != null) {
            mUser = savedInstanceState.getParcelable(KEY_USER);
            List<GameInfo> list = savedInstanceState.getParcelableArrayList(KEY_ALL_GAMES);
            if (list != null) {
                mAllGames = list.toArray(new GameInfo[list.size()]);
            }
        }

        mGlobalProgressView = findViewById(R.id.globalProgresView);
        mSpinnerView = findViewById(R.id.spinnerView);
        // Any broadcast of Broadcasts.UNAUTHORIZATION_ACCESS clears the stored user hash and
        // returns to the login screen; the receiver lives until onDestroy.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                UserHelper.resetUserHash(MainActivity.this);
                finish();

            }
        };
        registerReceiver(mReceiver, new IntentFilter(Broadcasts.UNAUTHORIZATION_ACCESS));

        // UNIVERSAL IMAGE LOADER SETUP
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.default_icon)
                .resetViewBeforeLoading(true)
                .build();

        // The image loader is set up with memory and disk caching and the default icon while
        // loading, which refreshUser relies on when it shows the avatar.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);

        // Configure the SlidingMenu
        mMenu = new SlidingMenu(this);
        mMenu.setMode(SlidingMenu.LEFT);
        mMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        mMenu.setShadowWidthRes(R.dimen.shadow_width);
        mMenu.setShadowDrawable(R.drawable.shadow);
        mMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        mMenu.setFadeDegree(0.35f);
        // Attaching with SLIDING_CONTENT makes the whole content slide aside to reveal the menu
        // layout.
        mMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        mMenu.setMenu(R.layout.menu);

        // The checkbox mirrors the stored preference; checking it registers with the hub, and
        // unchecking it unregisters in the background, because that is a network call.
        CheckBox check = (CheckBox) mMenu.findViewById(R.id.notificationsCheck);
        check.setChecked(AppPrefs.isEnableNotifications(this));
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                AppPrefs.setEnableNotifications(MainActivity.this, isChecked);
                if (isChecked)
                    registerNotification();
                else {
                    // Unregistering only happens if a hub was created; any exception is printed
                    // and otherwise ignored.
                    if (mHub != null)
                        new AsyncTask<Void, Void, Void>() {

                            @Override
                            protected Void doInBackground(Void... voids) {
                                try {
                                    mHub.unregister();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        }.execute();
                }
            }
        });
        mUserIcon = (ImageView) mMenu.findViewById(R.id.iconImageView);
        mUserNameTextView = (TextView) mMenu.findViewById(R.id.userNameTextView);
        mUserCompanyTextView = (TextView) mMenu.findViewById(R.id.companyTextView);
        mProfileMenuButton = mMenu.findViewById(R.id.profileButton);


        mBarButtons = new SparseArray<>();
        mBarButtons.put(R.id.homeButton, (ImageButton) findViewById(R.id.homeButton));
        mBarButtons.put(R.id.cupButton, (ImageButton) findViewById(R.id.cupButton));
        mBarButtons.put(R.id.graphButton, (ImageButton) findViewById(R.id.graphButton));
        mBarButtons.put(R.id.userButton, (ImageButton) findViewById(R.id.userButton));

        mNoAvalableGamesTextView = (TextView) findViewById(R.id.noAvalableGamesTextView);

        mProgressView = findViewById(R.id.progressBar);
        mUserButton = findViewById(R.id.userButton);
        mGamesSpinner = (Spinner) findViewById(R.id.gamesSpinner);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The array is wrapped in an ArrayList because the Bundle stores parcelable lists; a null
        // list is stored as null, so a restore leaves mAllGames unchanged.
        outState.putParcelableArrayList(KEY_ALL_GAMES, mAllGames == null ? null : new ArrayList<>(Arrays.asList(mAllGames)));
        outState.putParcelable(KEY_USER, mUser);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mUser = savedInstanceState.getParcelable(KEY_USER);
        List<GameInfo> list = savedInstanceState.getParcelableArrayList(KEY_ALL_GAMES);
        if (list != null) {
            mAllGames = list.toArray(new GameInfo[list.size()]);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            // Nulling the field after unregistering keeps a second onDestroy from unregistering
            // twice.
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }

    }


    /**
     * Needs a user. It is called after each user or games result, and each call builds a new hub
     * and registers again, so the tags hold whatever games are loaded then. For example, if the
     * user arrives first, the tags are only the business and user ids; the later games result
     * registers again with each game id added.
     */
    private void registerNotification() {
        if (mUser != null) {
            NotificationsManager.handleNotifications(this,
                    SENDER_ID, AzureNotificationHandler.class);
            mGcm = GoogleCloudMessaging.getInstance(this);
            mHub = new NotificationHub(mHubString,
                    mConnectionString, this);
            registerWithNotificationHubs(mUser);
        }
    }

    private void registerWithNotificationHubs(final User user) {
        if (user != null)
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object... params) {
                    try {
                        // Runs off the main thread, because the GCM and hub calls block on the
                        // network; an exception becomes the task result and nothing reads it.
                        String regid = mGcm.register(SENDER_ID);
                        List<String> tags = new ArrayList<String>();
                        tags.add(String.valueOf(user.getBusinessGuid()));
                        tags.add(user.getGuid());
                        if (mAllGames != null)
                            for (GameInfo game : mAllGames) {
                                tags.add(game.getGameGuid());
                            }

                        mHub.register(regid, tags.toArray(new String[tags.size()]));
                    } catch (Exception e) {
                        return e;
                    }
                    return null;
                }
            }.execute(null, null, null);
    }


    /**
     * Both requests are sent on every start, and sliding stays off until receiveUserInfo turns it
     * back on.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mIsLoadingGames = true;
        mMenu.setSlidingEnabled(false);
        RestService.startActionGetUserSelf(this, mResultReceiver);
        RestService.startActionGetGames(this, mResultReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshToggleButtons();
        refreshGameInfo();
    }

    /**
     * The first call chooses Home and shows SmackTalk without a back stack entry; after that it
     * only updates the bar.
     */
    private void refreshToggleButtons() {
        if (mSelectButtonId == 0) {
            mSelectButtonId = R.id.homeButton;
            showFragment(SmackTalkFragment.newInstance(this), false);
        }

        // The loop compares view references, so the button found by the selected id is disabled
        // and every other bar button is enabled.
        ImageButton selectButton = (ImageButton) findViewById(mSelectButtonId);
        for (int i = 0; i < mBarButtons.size(); i++) {
            int key = mBarButtons.keyAt(i);
            ImageButton toggle = mBarButtons.get(key);
            toggle.setEnabled(toggle != selectButton);
        }
    }

    private void showFragment(Fragment fragment, boolean putToBackstack) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Switching tabs pops every entry tagged "my", including the entry itself, and drops the
        // saved game lists. Only pushed fragments save the current game list for restore on back.
        if (!putToBackstack) {
            // clear backstack
            mOldActualGames.clear();
            mOldSelectedGames.clear();
            fragmentManager.popBackStack("my", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            if (mActualGames != null) {
                mOldActualGames.push(mActualGames);
                mOldSelectedGames.push(mSelectedGame);
            }
        }
        // The filter flag is set before the list is rebuilt, so SmackTalk sees only games with a
        // smack talk board and other screens see all games.
        onlySmackTalkGames = fragment instanceof SmackTalkFragment;

        // The source is the user's own games on the Profile tab (when a user is loaded), else the
        // full list.
        setActualGames(mShowSelfGames && mUser != null ? mUser.getGames() : mAllGames);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment, fragment);
        if (putToBackstack)
            transaction.addToBackStack("my");
        transaction.commit();
    }

    private void setActualGames(GameInfo[] gamesInfos) {
        // mActualGames only ever holds a fresh filtered copy, so this check only skips a call that
        // passes that same copy; a call with mAllGames or the user's games always rebuilds.
        if (mActualGames != gamesInfos) {
            mActualGames = getOnlyAvailableGames(gamesInfos);
            int selectedGameIdx = 0;
            List<String> gameNames = new ArrayList<>(mActualGames.length);
            for (int i = 0; i < mActualGames.length; i++) {
                GameInfo gameInfo = mActualGames[i];
                gameNames.add(gameInfo.getName());
                // Keeps the earlier choice by id. For example, if game 7 was selected and the new
                // list is [3, 7], index 1 stays selected; if 7 is gone, index 0 is taken.
                if (mSelectedGame != null && gameInfo.getId() == mSelectedGame.getId())
                    selectedGameIdx = i;
            }
            if (mActualGames.length > 0)
                mSelectedGame = mActualGames[selectedGameIdx];
            else {
                mSelectedGame = null;

            }

            // The spinner only appears for two or more games; with zero or one, the label shows
            // instead and refreshGameInfo fills in its text.
            if (mActualGames != null && mActualGames.length > 1) {
                mSpinnerView.setVisibility(View.VISIBLE);
                mNoAvalableGamesTextView.setVisibility(View.GONE);
                // The old listener is cleared while the adapter and selection are replaced.
                mGamesSpinner.setOnItemSelectedListener(null);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                        R.layout.view_game_name_item,
                        gameNames.toArray(new String[gameNames.size()])) {
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
                        view.setGravity(Gravity.CENTER);

                        return view;
                    }
                };
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mGamesSpinner.setAdapter(adapter);
                mGamesSpinner.setSelection(selectedGameIdx, false);
                mGamesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                        GameInfo selectedGame = null;
                        // Guards against a position outside the current list, in which case the
                        // selection becomes null.
                        if (pos < mActualGames.length)
                            selectedGame = mActualGames[pos];
                        onGameSelected(selectedGame);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            } else {
                mSpinnerView.setVisibility(View.GONE);
                mNoAvalableGamesTextView.setVisibility(View.VISIBLE);
            }
            // The fragment is told the selection here directly, since the spinner may be hidden
            // and fire nothing.
            onGameSelected(mSelectedGame);
            refreshGameInfo();
        }
    }

    /**
     * Set by showFragment on every switch and read by getOnlyAvailableGames.
     */
    private boolean onlySmackTalkGames = false;

    /**
     * A null input yields an empty array, so mActualGames is never null once it has been set.
     */
    private GameInfo[] getOnlyAvailableGames(GameInfo[] gameInfos) {
        ArrayList<GameInfo> activeGames = new ArrayList<>();
        if (gameInfos != null)
            for (GameInfo gameInfo : gameInfos) {
                if ((!onlySmackTalkGames) || gameInfo.isHasSmackTalkBoard())
                    activeGames.add(gameInfo);
            }
        return activeGames.toArray(new GameInfo[activeGames.size()]);
    }

    /**
     * Acts only on a change of the flag; in self mode with no user loaded, the list becomes empty.
     */
    private void setShowSelfGames(boolean value) {
        if (value != mShowSelfGames) {
            mShowSelfGames = value;
            if (!mShowSelfGames) {
                setActualGames(mAllGames);
            } else {
                if (mUser != null)
                    setActualGames(mUser.getGames());
                else
                    setActualGames(null);
            }
        }
    }


    public void toggleMenu(View view) {
        mMenu.toggle();
    }

    /**
     * The Profile tab shows the user's own games and replaces the back stack rather than pushing
     * onto it.
     */
    public void showProfile(View view) {
        setShowSelfGames(true);


        mSelectButtonId = R.id.userButton;
        mMenu.showContent();
        showFragment(ProfileFragment.newInstance(mUser.getId(), this), false);

        refreshToggleButtons();
    }

    /**
     * The leaderboard gets the selected game id or -1, and the user id or 0. The id is read before
     * showFragment applies this tab's filter; onGameSelected then passes the final selection to
     * the fragment if it implements IGameFragment.
     */
    public void showLeaderboard(View view) {
        setShowSelfGames(false);


        mSelectButtonId = R.id.cupButton;
        mMenu.showContent();
        showFragment(LeaderboardFragment.newInstance(
                mSelectedGame != null ? mSelectedGame.getId() : -1, mUser == null ? 0 : mUser.getId(), this
        ), false);
        refreshToggleButtons();
    }

    /**
     * Same sequence as the leaderboard: all games, select the tab, close the menu, show the
     * fragment without a back stack entry, then update the bar.
     */
    public void showSalesMetric(View view) {
        setShowSelfGames(false);

        mSelectButtonId = R.id.graphButton;
        mMenu.showContent();
        MetricsFragment fragment = MetricsFragment.newInstance();
        if (mSelectedGame != null)
            fragment.setGameId(mSelectedGame.getId());
        showFragment(fragment, false);

        refreshToggleButtons();
    }

    public void showSmackTalk(View view) {
        setShowSelfGames(false);

        mSelectButtonId = R.id.homeButton;
        mMenu.showContent();
        SmackTalkFragment fragment = SmackTalkFragment.newInstance(this);
        if (mSelectedGame != null)
            fragment.setGameId(mSelectedGame.getId());
        showFragment(fragment, false);

        refreshToggleButtons();
    }

    /**
     * The stored hash and auth are cleared first, so the login screen starts with no saved
     * session.
     */
    public void logout(View view) {
        UserHelper.resetUserHash(this);
        UserHelper.setAuthInfo(this, null);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }


    /**
     * -1 tells an IGameFragment that no game is selected.
     */
    public void onGameSelected(GameInfo selectedGame) {
        mSelectedGame = selectedGame;
        refreshGameInfo();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (fragment != null && fragment instanceof IGameFragment) {
            int gameId = -1;
            if (selectedGame != null)
                gameId = selectedGame.getId();
            ((IGameFragment) fragment).setGameId(gameId);
        }
    }

    // show the loading indicator and the single game's name, if there is exactly one
    private void refreshGameInfo() {
        // A cached or restored list hides the progress bar even while a reload is running.
        if (mIsLoadingGames && mAllGames == null)
            mProgressView.setVisibility(View.VISIBLE);
        else
            mProgressView.setVisibility(View.GONE);

        if (mActualGames == null || mActualGames.length != 1) {
            mNoAvalableGamesTextView.setText("No available games");
        } else {
            mNoAvalableGamesTextView.setText(mActualGames[0].getName());
        }
    }

    /**
     * The bar user button and the menu profile entry are shown only for the role string "Player";
     * the name, unit and icon are filled in for any loaded user.
     */
    private void refreshUser() {
        if (mUser == null) {
            mUserButton.setVisibility(View.GONE);
            mProfileMenuButton.setVisibility(View.GONE);
        } else {
            mProfileMenuButton.setVisibility(View.VISIBLE);
            if ("Player".equals(mUser.getRoleString())) {
                mUserButton.setVisibility(View.VISIBLE);
                mProfileMenuButton.setVisibility(View.VISIBLE);
            } else {
                mUserButton.setVisibility(View.GONE);
                mProfileMenuButton.setVisibility(View.GONE);
            }
            mUserNameTextView.setText(mUser.getFullName());
            mUserCompanyTextView.setText(mUser.getBusinesUnitName());
            ImageLoader.getInstance().displayImage(mUser.getIconUrl(), mUserIcon);

        }
    }

    @Override
    public void showLeaderInfo(Leader user) {
        showProfile(user.getLeaderId());
    }

    /**
     * Pushing saves the current list and selection before the profile's list replaces them.
     */
    private void showProfile(int userId) {
        showFragment(ProfileFragment.newInstance(userId, this), true);
    }

    @Override
    public void filterGames(GameInfo[] games) {
        // Null becomes an empty array, so the spinner hides and "No available games" shows.
        setActualGames((games == null) ? new GameInfo[0] : games);
    }

    @Override
    public void handleUrl(String urlString) {
        // For example, a path ending in "Profiles/42" opens profile 42 on the back stack. A last
        // segment that is not a number leaves the id as 0, and any other first segment is ignored.
        if (!TextUtils.isEmpty(urlString)) {
            Uri uri = Uri.parse(urlString);
            if (uri.getPathSegments().size() > 0) {
                int userId = 0;
                try {
                    userId = Integer.parseInt(uri.getLastPathSegment());
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
                String firstSegment = uri.getPathSegments().get(0);
                if ("Profiles".equals(firstSegment)) showProfile(userId);
            }

        }
    }

    /**
     * The Handler is created when the activity is constructed on the main thread, so results are
     * delivered there; actions other than the two below are ignored.
     */
    private final ResultReceiver mResultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            String action = resultData.getString(RestConsts.EXTRA_PARAM_ACTION);

            switch (action) {
                case RestConsts.ACTION_GET_USER_SELF:
                    receiveUserInfo(resultCode, resultData);
                    break;
                case RestConsts.ACTION_GET_GAMES:
                    receiveGamesResult(resultCode, resultData);
                    break;

            }
        }

        // 401 gets the credentials message, and any other code gets its number, shown near the top
        // of the screen.
        private void receviewServerError(int resultCode) {
            String errorString = "";
            if (resultCode == 401)
                errorString = "The username and password combination you entered is not valid.";
            else
                errorString = "Server error:" + resultCode;

            Toast toast = Toast.makeText(MainActivity.this, errorString, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 200);
            toast.show();
        }

        // The user is reset to null before it is read, so a failed request clears any cached user
        // and hides the player controls.
        private void receiveUserInfo(int resultCode, Bundle resultData) {
            mGlobalProgressView.setVisibility(View.GONE);
            mMenu.setSlidingEnabled(true);

            mUser = null;
            if (resultCode == 200) {
                mUser = resultData.getParcelable(RestConsts.EXTRA_USER);
                if (AppPrefs.isEnableNotifications(MainActivity.this))
                    registerNotification();
            } else {
                receviewServerError(resultCode);

            }
            refreshUser();

        }

        // Starting from an empty array means a failure or a missing list still ends the loading
        // state and shows no games. The spinner is only updated outside the Profile tab, which
        // lists the user's own games.
        private void receiveGamesResult(int resultCode, Bundle resultData) {
            mIsLoadingGames = false;
            mAllGames = new GameInfo[0];
            if (resultCode == 200) {
                List<GameInfo> list = resultData.getParcelableArrayList(RestConsts.EXTRA_GAMES);
                if (list != null) {
                    mAllGames = list.toArray(new GameInfo[list.size()]);
                    if (AppPrefs.isEnableNotifications(MainActivity.this))
                        registerNotification();
                }
                if (!mShowSelfGames) setActualGames(mAllGames);
            } else {
                receviewServerError(resultCode);

            }
            refreshGameInfo();
        }
    };
}
