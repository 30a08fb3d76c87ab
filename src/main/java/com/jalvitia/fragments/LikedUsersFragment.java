/*
 * Fills a ListDialogFragment with the users who liked one comment. The comment id is carried in
 * the arguments, and startLoad requests that comment's likers through RestService. makeAdapter
 * maps each returned LikedUser to an avatar path and a name for an ImageTextAdapter row.
 */
package com.jalvitia.fragments;

import android.os.Bundle;
import android.widget.ListAdapter;

import com.jalvitia.adapters.ImageTextAdapter;
import com.jalvitia.model.LikedUser;
import com.jalvitia.server_api.RestConsts;
import com.jalvitia.server_api.RestService;

import java.util.List;

/**
 * Lists the users who liked a comment.
 */
public class LikedUsersFragment extends ListDialogFragment {

    public static LikedUsersFragment newInstance(int commentId) {
        LikedUsersFragment fragment = new LikedUsersFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(RestConsts.EXTRA_PARAM_SMACK_TALK_COMMENT_ID, commentId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    void startLoad() {
        // getInt returns 0 when the id is absent, so the fragment must be built through
        // newInstance to ask for a real comment.
        RestService.startActionGetLikedUsers(getActivity(), getArguments().getInt(RestConsts.EXTRA_PARAM_SMACK_TALK_COMMENT_ID), 100, 0, mResultReceiver);
    }

    @Override
    ListAdapter makeAdapter(Bundle resultData) {
        List<LikedUser> users = resultData.getParcelableArrayList(RestConsts.EXTRA_LIKED_USERS);
        // Without the users extra no adapter is made, and the dialog shows an empty list.
        if (users == null) {
            return null;
        }
        String[] avatarPaths = new String[users.size()];
        String[] names = new String[users.size()];
        for (int i = 0; i < names.length; i++) {
            avatarPaths[i] = users.get(i).getAvatarPath();
            names[i] = users.get(i).getName();
        }
        return new ImageTextAdapter(avatarPaths, names);
    }

    @Override
    String getTitle() {
        return "Liked by";
    }
}
