/*
 * Shows one game's comment thread in a pull-to-refresh list whose header holds the box for posting
 * a new comment, optionally with a selected BAM video. Every server call goes through RestService
 * and reports back to a ResultReceiver: the fetch fills mSmackTalkComments, posts and replies
 * trigger a fresh fetch, and likes patch one adapter row. Two flags carry state between calls and
 * redraws: mIsLoading drives refreshSmackTalk (spinner or list) and mSendingPost drives
 * refreshHeader (progress bar or submit actions). mGameId is -1 until setGameId supplies a game,
 * and refreshSmackTalk draws no list while the id is negative.
 */
package com.jalvitia.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.jalvitia.R;
import com.jalvitia.adapters.SmackTalkAdapter;
import com.jalvitia.model.BamVideo;
import com.jalvitia.model.SmackTalkItem;
import com.jalvitia.server_api.RestConsts;
import com.jalvitia.server_api.RestService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.List;

public class SmackTalkFragment extends Fragment implements IGameFragment {
    private static final String TAG = SmackTalkFragment.class.getName();
    /**
     * Length limit for the comment text while a BAM video is attached; refreshHeader enforces it.
     */
    private static final int MAX_LENGTH_WITH_BAM = 75;
    private Listener mListener;
    private ListView mListView;
    private View mNoCommentsView;
    private EditText mEditText;
    private Button submitCommentButton;
    private ProgressBar mSendingCommentProgressBar;
    /**
     * Video picked in the selection dialog; it adds its id to the next post, shows the preview and
     * switches on the length limit. The cancel button and every post answer clear it.
     */
    private BamVideo selectedBamVideo;
    private ImageView selectedBamImageView;
    private SwipeRefreshLayout swipeRefreshView;
    private View bamView;
    private View submitActions;

    public interface Listener {
        void handleUrl(String internalUrl);
    }

    private final ResultReceiver mReplyResultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // A failed reply ends the loading that sendReply started.
            mIsLoading = false;
            // A successful reply reloads the whole thread, which sets mIsLoading again until the
            // fetch answers.
            if (resultCode == 200) {
                startGetComments(getActivity());
            } else {
                refreshSmackTalk();
            }
        }
    };

    public static SmackTalkFragment newInstance(final Listener listener) {
        SmackTalkFragment fragment = new SmackTalkFragment();
        fragment.mListener = listener;
        return fragment;
    }

    /**
     * mIsLoading covers both fetching comments and sending a reply; mSendingPost covers only a new
     * comment and blocks a second submit while it is true.
     */
    private boolean mIsLoading = false;
    private boolean mSendingPost = false;

    private final ResultReceiver mCreateCommentResultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (resultCode == 200) {
                startGetComments(getActivity());
            }

            // The selection and the text are cleared whatever the result code, so a failed post
            // also empties the box.
            selectedBamVideo = null;
            mEditText.setText("");
            mSendingPost = false;
            refreshHeader();
        }
    };
    private List<SmackTalkItem> mSmackTalkComments;
    /**
     * -1 means no game yet; onAttach and the fetch receiver both require a non-negative id.
     */
    private int mGameId = -1;
    private SmackTalkAdapter adapter;

    private final ResultReceiver mGetCommentsResultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // A failed fetch keeps the previous comments, so the list redraws with the old data
            // rather than going empty.
            if (resultCode == 200 && mGameId >= 0) {
                mSmackTalkComments = resultData.getParcelableArrayList(RestConsts.EXTRA_SMACK_TALK_COMMENTS);
            }
            mIsLoading = false;
            refreshSmackTalk();
        }
    };

    private final SmackTalkAdapter.Listener mAdapterListener = new SmackTalkAdapter.Listener() {
        @Override
        public void sendReply(String message, SmackTalkItem item) {
            // A new post passes null here, but a reply passes the tapped item's id and never a
            // video.
            RestService.startActionCreateSmackTalkComment(getActivity(), mGameId, item.getId(), message, null, mReplyResultReceiver);
            // Set right after the request starts, so the redraw below shows the spinner until
            // mReplyResultReceiver answers.
            mIsLoading = true;
            refreshSmackTalk();
        }

        @Override
        public void clickLink(String internalUrl) {
            mListener.handleUrl(internalUrl);
        }

        @Override
        public void showBamVideo(String videoPath) {
            showContent(videoPath);
        }

        @Override
        public void showLikedUsers(SmackTalkItem smackTalkItem) {
            // Shown through the child FragmentManager, so the dialog belongs to this fragment.
            LikedUsersFragment.newInstance(smackTalkItem.getId()).show(getChildFragmentManager(), null);
        }

        @Override
        public void likeSmackTalk(SmackTalkItem smackTalkItem, final int position) {
            // Each like gets its own receiver that captures position, so the answer updates the
            // row that was tapped. Only the first item of the returned list is used, and an empty
            // or failed answer changes nothing.
            RestService.startLikeComment(getActivity(), smackTalkItem.getId(), new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    if (resultCode == 200) {
                        List<SmackTalkItem> smackTalkItem = resultData.getParcelableArrayList(RestConsts.EXTRA_SMACK_TALK_COMMENTS);
                        if (smackTalkItem != null && smackTalkItem.size() > 0) {
                            adapter.refreshComments(smackTalkItem.get(0), position);
                        }
                    }
                }
            });
        }

        @Override
        public void unlikeSmackTalk(SmackTalkItem smackTalkItem, final int position) {
            // Same pattern as likeSmackTalk, but sending the unlike request.
            RestService.startUnlikeComment(getActivity(), smackTalkItem.getId(), new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    if (resultCode == 200) {
                        List<SmackTalkItem> smackTalkItem = resultData.getParcelableArrayList(RestConsts.EXTRA_SMACK_TALK_COMMENTS);
                        if (smackTalkItem != null && smackTalkItem.size() > 0) {
                            adapter.refreshComments(smackTalkItem.get(0), position);
                        }
                    }
                }
            });
        }
    };

    private void showContent(String contentPath) {
        // Picks the viewer by how the path ends, case-sensitively: .mp4 opens VideoFragment, .jpg
        // or .png opens ImageFragment, and anything else, such as clip.MP4, opens nothing.
        if (contentPath.endsWith(".mp4")) {
            VideoFragment.newInstance(contentPath).show(getChildFragmentManager(), null);
        } else if (contentPath.endsWith(".jpg") || contentPath.endsWith(".png")) {
            ImageFragment.newInstance(contentPath).show(getChildFragmentManager(), null);
        }
    }

    @Override
    public void setGameId(int gameId) {
        // Only a changed id resets the list to an empty adapter and fetches. Before the fragment
        // is attached, only the id is stored, and onAttach fetches later.
        if (mGameId != gameId) {
            mGameId = gameId;
            Activity activity = getActivity();
            if (activity != null) {
                adapter = new SmackTalkAdapter(Collections.<SmackTalkItem>emptyList(), mAdapterListener);
                mListView.setAdapter(adapter);
                startGetComments(activity);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Covers a game id that was set before attachment, when setGameId could not fetch.
        if (mGameId >= 0) {
            startGetComments(activity);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smack_talk, container, false);

        mNoCommentsView = view.findViewById(R.id.noCommentsTextView);

        mListView = (ListView) view.findViewById(R.id.listView);
        // Inflated with the list as its parent but not attached to it, so it gets the list's
        // layout params before addHeaderView adds it.
        View header = inflater.inflate(R.layout.header_smack_talk, mListView, false);
        mListView.addHeaderView(header);

        submitCommentButton = (Button) header.findViewById(R.id.submitCommentButton);
        submitCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mSendingPost ignores further taps until mCreateCommentResultReceiver answers.
                if (!mSendingPost) {
                    Activity activity = getActivity();
                    String bamVideoId = null;
                    if (selectedBamVideo != null) {
                        bamVideoId = selectedBamVideo.getId();
                    }
                    // Passes null where sendReply passes an item id; bamVideoId stays null when no
                    // video is selected.
                    RestService.startActionCreateSmackTalkComment(activity, mGameId, null, mEditText.getText().toString(), bamVideoId, mCreateCommentResultReceiver);
                    mSendingPost = true;
                    refreshHeader();
                }
            }
        });

        ImageButton bamImageButton = (ImageButton) header.findViewById(R.id.bamImageButton);
        bamImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BamVideoSelectionFragment.newInstance(new BamVideoSelectionFragment.Listener() {
                    @Override
                    public void didSelectBamVideo(DialogFragment fragment, BamVideo selectedBamVideo) {
                        // The listener dismisses the dialog itself; refreshHeader then shows the
                        // preview and applies the length limit.
                        fragment.dismiss();
                        SmackTalkFragment.this.selectedBamVideo = selectedBamVideo;
                        refreshHeader();
                    }
                }).show(getChildFragmentManager(), null);
            }
        });

        mSendingCommentProgressBar = (ProgressBar) view.findViewById(R.id.headerProgressBar);
        mEditText = (EditText) header.findViewById(R.id.editText);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // submitActions is assigned in onViewCreated, which runs before any text can
                // change. As in refreshHeader, a selected BAM video keeps it shown without text.
                submitActions.setVisibility(s.length() > 0 || selectedBamVideo != null ? View.VISIBLE : View.GONE);
            }
        });

        swipeRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshView);
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull fetches the thread again; refreshSmackTalk stops the spinner once the
                // answer arrives.
                startGetComments(getActivity());
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        selectedBamImageView = (ImageView) view.findViewById(R.id.bamImageView);
        selectedBamImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedBamVideo != null) {
                    showContent(selectedBamVideo.getVideoPath());
                }
            }
        });

        // refreshHeader and the text watcher both use these two views, so they must not run before
        // this point.
        submitActions = view.findViewById(R.id.submitActions);
        bamView = view.findViewById(R.id.bamView);

        view.findViewById(R.id.cancelBamButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the video also lifts the length limit in refreshHeader.
                selectedBamVideo = null;
                refreshHeader();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws both the header and the list from the current flags each time the fragment comes
        // back.
        refreshHeader();
        refreshSmackTalk();
    }

    private void startGetComments(Activity activity) {
        // The flag is set before the request and the redraw, so the list shows the spinner rather
        // than the no-comments view.
        mIsLoading = true;
        RestService.startActionGetSmackTalkComments(activity, mGameId, 100, 0, mGetCommentsResultReceiver);
        refreshSmackTalk();
    }

    private void refreshSmackTalk() {
        // Receivers can answer before onCreateView has run, so nothing is drawn until the list and
        // the refresh layout exist.
        if (mListView != null && swipeRefreshView != null) {
            if (!mIsLoading && mGameId >= 0) {
                // setRefreshing is posted to the layout's queue instead of being called now, so it
                // runs after the current pass.
                swipeRefreshView.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshView.setRefreshing(false);
                    }
                });
                // The field is replaced as well, so later like and unlike answers patch this new
                // adapter; mSmackTalkComments may be null here.
                adapter = new SmackTalkAdapter(mSmackTalkComments, mAdapterListener);
                mListView.setAdapter(adapter);

                if (mSmackTalkComments == null || mSmackTalkComments.size() == 0) {
                    mNoCommentsView.setVisibility(View.VISIBLE);
                } else {
                    mNoCommentsView.setVisibility(View.GONE);
                }
            } else {
                swipeRefreshView.post(new Runnable() {
                    @Override
                    public void run() {
                        // This branch also runs when there is no game, and with mGameId -1 it
                        // turns the spinner off instead of on.
                        swipeRefreshView.setRefreshing(mGameId != -1);
                    }
                });

                mNoCommentsView.setVisibility(View.GONE);
            }
        }
    }

    private void refreshHeader() {
        // While posting, the submit actions are INVISIBLE rather than GONE, so the header keeps
        // its size under the progress bar.
        if (mSendingPost) {
            mSendingCommentProgressBar.setVisibility(View.VISIBLE);
            submitActions.setVisibility(View.INVISIBLE);
        } else {
            mSendingCommentProgressBar.setVisibility(View.GONE);
            submitActions.setVisibility((mEditText.getText().length() > 0 || selectedBamVideo != null) ? View.VISIBLE : View.GONE);
            if (selectedBamVideo != null) {
                submitCommentButton.setContentDescription("Post with BAM video");
                bamView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(selectedBamVideo.getImagePath(), selectedBamImageView);
            } else {
                submitCommentButton.setContentDescription("Post comment");
                bamView.setVisibility(View.GONE);
            }
        }


        // setFilters replaces every filter on the box, and a new filter does not shorten text
        // already there, hence the manual cut. Example: with 90 characters typed and then a video
        // picked, the text becomes its first 75.
        if (selectedBamVideo != null) {
            final InputFilter[] fArray = new InputFilter[1];
            fArray[0] = new InputFilter.LengthFilter(MAX_LENGTH_WITH_BAM);
            mEditText.setFilters(fArray);
            String newString = mEditText.getText().toString();
            if (newString.length() > MAX_LENGTH_WITH_BAM) {
                mEditText.setText(newString.substring(0, MAX_LENGTH_WITH_BAM));
            }
        } else {
            // An empty array removes the limit again once no video is selected.
            final InputFilter[] fArray = new InputFilter[0];
            mEditText.setFilters(fArray);
        }
    }
}
