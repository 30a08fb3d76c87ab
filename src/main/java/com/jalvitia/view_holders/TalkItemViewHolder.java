/*
 * Holds public references to the widgets of one talk item: message display, like and reply
 * controls, edit controls, a progress bar and images. The fields carry no logic and start as null,
 * so each must be assigned before use.
 */
package com.jalvitia.view_holders;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class TalkItemViewHolder {
    public View cloudView;
    public ImageView iconImageView;
    public ImageButton replyButton;
    public TextView authorTextView;
    public TextView dateTextView;
    public TextView messageTextView;
    public TextView likeCountTextView;
    public TextView likeTextView;
    public ImageButton editButton;
    public ImageButton trashButton;
    public View likeView;
    public View replyView;
    public EditText replyEditTextView;
    public Button addReplyButton;
    public Button cancelButton;
    public EditText editTextView;
    public ImageView bamImageView;
    public ProgressBar progressBar;
    public Button saveButton;
}
