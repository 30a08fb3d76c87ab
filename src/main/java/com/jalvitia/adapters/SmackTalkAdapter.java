/*
 * Shows a list of comments and their replies, built from a private copy of the given collection.
 * getView binds each row and wires its edit, reply, delete, like and video controls. Server work
 * goes out through RestService calls or the Listener. Local state (the list, an item's message and
 * its loading flag) is changed in place, then the list is redrawn with notifyDataSetChanged. Rows
 * are recycled, so getView resets the visibilities and listeners it uses on every bind instead of
 * trusting the old row's state. Message text is shown as HTML, and taps on its links go through
 * FSTLinkMovementMethod: absolute links open normally and the rest go to the Listener.
 */
package com.jalvitia.adapters;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvitia.R;
import com.jalvitia.model.SmackTalkItem;
import com.jalvitia.server_api.RestService;
import com.jalvitia.server_api.ServerSettings;
import com.jalvitia.view_holders.TalkItemViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SmackTalkAdapter extends BaseAdapter {

    /**
     * Owned list that positions index into; delete confirmations and refreshComments change it in
     * place, so getCount and getItem always reflect the latest local edits.
     */
    private final List<SmackTalkItem> mSmackTalk;
    private final Listener mListener;

    /**
     * A null collection yields an empty list; otherwise the items are copied into a new ArrayList,
     * so later adds or removes on the caller's collection do not affect the adapter.
     */
    public SmackTalkAdapter(Collection<SmackTalkItem> smackTalk, Listener listener) {
        if (smackTalk == null) {
            mSmackTalk = new ArrayList<>();
        } else {
            mSmackTalk = new ArrayList<>(smackTalk);
        }
        // Swapping a null listener for the no-op Listener.NULL lets every callback below call
        // mListener without a null check.
        mListener = listener == null ? Listener.NULL : listener;
    }

    @Override
    public int getCount() {
        return mSmackTalk.size();
    }

    @Override
    public Object getItem(int position) {
        return mSmackTalk.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it shifts when items before it are deleted and is not a
        // stable key for an item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        final TalkItemViewHolder viewHolder;

        // A fresh row is inflated and all its child views are looked up once and cached in a
        // TalkItemViewHolder kept as the view's tag; recycled rows reuse that holder and skip the
        // lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_smack_talk, parent, false);
            viewHolder = new TalkItemViewHolder();
            viewHolder.authorTextView = (TextView) convertView.findViewById(R.id.authorTextView);
            viewHolder.cloudView = convertView.findViewById(R.id.cloudView);
            viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.iconImageView);
            viewHolder.messageTextView = (TextView) convertView.findViewById(R.id.textView);
            // The link-handling movement method is attached once per inflated row, so every later
            // bind of that row reuses it.
            viewHolder.messageTextView.setMovementMethod(new FSTLinkMovementMethod());
            viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.dateTextView);
            viewHolder.editButton = (ImageButton) convertView.findViewById(R.id.editButton);
            viewHolder.trashButton = (ImageButton) convertView.findViewById(R.id.trashButton);
            viewHolder.replyButton = (ImageButton) convertView.findViewById(R.id.replyButton);
            viewHolder.editTextView = (EditText) convertView.findViewById(R.id.editTextView);
            viewHolder.saveButton = (Button) convertView.findViewById(R.id.saveButton);
            viewHolder.cancelButton = (Button) convertView.findViewById(R.id.cancelButton);
            viewHolder.replyView = convertView.findViewById(R.id.replyView);
            viewHolder.replyEditTextView = (EditText) convertView.findViewById(R.id.replyEditTextView);
            viewHolder.addReplyButton = (Button) convertView.findViewById(R.id.addReplyButton);
            viewHolder.bamImageView = (ImageView) convertView.findViewById(R.id.bamImageView);
            viewHolder.likeTextView = (TextView) convertView.findViewById(R.id.likeTextView);
            viewHolder.likeCountTextView = (TextView) convertView.findViewById(R.id.likeCountTextView);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            viewHolder.likeView = convertView.findViewById(R.id.likeView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TalkItemViewHolder) convertView.getTag();
        }

        final SmackTalkItem smackTalkItem = mSmackTalk.get(position);
        // The image is shown only when the item has an image path; tapping it asks the listener to
        // play the item's video path, not the image.
        if (TextUtils.isEmpty(smackTalkItem.getBamImagePath())) {
            viewHolder.bamImageView.setVisibility(View.GONE);
        } else {
            viewHolder.bamImageView.setVisibility(View.VISIBLE);
            viewHolder.bamImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.showBamVideo(smackTalkItem.getBamVideoPath());
                }
            });
            ImageLoader.getInstance().displayImage(smackTalkItem.getBamImagePath(), viewHolder.bamImageView);
        }
        String message = smackTalkItem.getMessage();
        if (TextUtils.isEmpty(message)) {
            // Screen readers get the message as the image description, or a fixed fallback when
            // the message is null or empty.
            viewHolder.bamImageView.setContentDescription("Photo image but no comment");
        } else {
            viewHolder.bamImageView.setContentDescription(message);
        }

        viewHolder.authorTextView.setText(smackTalkItem.getAuthor());
        // A null message is rendered as empty text. Unlike the save path, this text is not run
        // through correctLinkPaths, so relative links stay relative and a tap on one goes to the
        // listener.
        viewHolder.messageTextView.setText(Html.fromHtml(message == null ? "" : message));
        viewHolder.dateTextView.setText(SimpleDateFormat.getDateTimeInstance().format(smackTalkItem.getPostingDate()));

        ImageLoader.getInstance().displayImage(smackTalkItem.getAvatarUri(), viewHolder.iconImageView);
        // Comments with no parent id get the green bubble and replies get the gray one.
        if (smackTalkItem.getParentId() == null) {
            viewHolder.cloudView.setBackgroundResource(R.drawable.comment_bgs_green);
        } else {
            viewHolder.cloudView.setBackgroundResource(R.drawable.comment_bgs_gray);
        }

        showButtons(smackTalkItem, viewHolder);

        viewHolder.trashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog shows the message as rendered HTML. Confirming sends the
                // delete request, drops the item locally, then drops its replies and redraws.
                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setTitle("Are you sure to delete this comment?")
                        .setMessage(Html.fromHtml(smackTalkItem.getMessage() == null ? "" : smackTalkItem.getMessage()))
                        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RestService.startActionDeleteSmackTalkComment(context, smackTalkItem.getId(), null);
                                mSmackTalk.remove(smackTalkItem);

                                // replies to the deleted comment go as well
                                ArrayList<SmackTalkItem> children = new ArrayList<SmackTalkItem>();
                                // Only direct replies are matched: deleting comment 5 removes
                                // items whose parent id is 5, but a reply to one of those replies
                                // keeps its own parent id and stays. Matches are gathered first
                                // and removed afterwards so the list is not changed while the loop
                                // walks it.
                                for (SmackTalkItem item : mSmackTalk) {
                                    Number itemParentId = item.getParentId();
                                    // The parent id is a Number that may be null for top-level
                                    // comments; its int value is compared with the deleted item's
                                    // id.
                                    if (itemParentId != null && itemParentId.intValue() == smackTalkItem.getId()) {
                                        children.add(item);
                                    }
                                }
                                mSmackTalk.removeAll(children);

                                notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                alertDialog.show();
            }
        });

        // The reply panel is hidden on every bind so a recycled row never shows another item's
        // open reply box.
        viewHolder.replyView.setVisibility(View.GONE);

        viewHolder.replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the reply panel hides reply, edit and delete so only one mode is active;
                // addReplyButton restores them through showButtons.
                hideButtons(viewHolder);
                viewHolder.replyView.setVisibility(View.VISIBLE);
                viewHolder.replyEditTextView.requestFocus();
            }
        });

        viewHolder.addReplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.replyView.setVisibility(View.GONE);
                showButtons(smackTalkItem, viewHolder);
                // The typed text goes to the listener unchanged, empty or not; the reply field
                // itself is not cleared here.
                mListener.sendReply(viewHolder.replyEditTextView.getText().toString(), smackTalkItem);
            }
        });

        // Edit mode is reset on each bind for the same reason as the reply panel: recycled rows
        // may have been left mid-edit.
        viewHolder.editTextView.setVisibility(View.GONE);
        viewHolder.messageTextView.setVisibility(View.VISIBLE);

        viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideButtons(viewHolder);
                viewHolder.editTextView.setVisibility(View.VISIBLE);
                // The field is cleared and then filled with the raw HTML message, null shown as
                // empty, so the user edits the markup rather than the rendered text.
                viewHolder.editTextView.setText("");
                viewHolder.editTextView.append(smackTalkItem.getMessage() == null ? "" : smackTalkItem.getMessage());
                viewHolder.saveButton.setVisibility(View.VISIBLE);
                viewHolder.cancelButton.setVisibility(View.VISIBLE);
                viewHolder.messageTextView.setVisibility(View.GONE);
                viewHolder.editTextView.requestFocus();
            }
        });

        // Any focus change on the edit button, gained or lost, leaves edit mode and restores the
        // normal buttons.
        viewHolder.editButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showButtons(smackTalkItem, viewHolder);
                viewHolder.editTextView.setVisibility(View.GONE);
                viewHolder.saveButton.setVisibility(View.GONE);
                viewHolder.cancelButton.setVisibility(View.GONE);
                viewHolder.messageTextView.setVisibility(View.VISIBLE);
            }
        });

        viewHolder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showButtons(smackTalkItem, viewHolder);
                String newMessage = viewHolder.editTextView.getText().toString();
                // Save sends the edit to the server, stores the new text on the item so later
                // binds show it, and displays it with relative links made absolute; showButtons
                // above also hides save and cancel.
                RestService.startActionEditSmackTalkComment(context, smackTalkItem.getId(), newMessage, null);
                smackTalkItem.setMessage(newMessage);
                viewHolder.messageTextView.setText(correctLinkPaths(Html.fromHtml(newMessage)));
                viewHolder.editTextView.setVisibility(View.GONE);
                viewHolder.messageTextView.setVisibility(View.VISIBLE);
            }
        });

        viewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showButtons(smackTalkItem, viewHolder);
                viewHolder.editTextView.setVisibility(View.GONE);
                viewHolder.messageTextView.setVisibility(View.VISIBLE);
            }
        });

        // The like label appears when the user may like or has already liked, and reads unlike in
        // the second case; the count's visibility is decided separately just below.
        if (!(smackTalkItem.isCanLike() || smackTalkItem.isCurrentUserLiked())) {
            viewHolder.likeTextView.setVisibility(View.GONE);
        } else {
            viewHolder.likeTextView.setVisibility(View.VISIBLE);
            viewHolder.likeCountTextView.setVisibility(View.VISIBLE);
            if (smackTalkItem.isCurrentUserLiked()) {
                viewHolder.likeTextView.setText(R.string.unlike);
            } else {
                viewHolder.likeTextView.setText(R.string.like);
            }
        }
        if (smackTalkItem.getLikeCount() > 0) {
            viewHolder.likeCountTextView.setVisibility(View.VISIBLE);
            // A single like that is the current user's own reads "You liked this". Any other
            // positive count uses the plural resource with the count as both quantity and
            // argument, so 3 likes picks the plural form with 3.
            if (smackTalkItem.getLikeCount() == 1 && smackTalkItem.isCurrentUserLiked()) {
                viewHolder.likeCountTextView.setText("You liked this");
            } else {
                viewHolder.likeCountTextView.setText(context.getResources().getQuantityString(R.plurals.liked_persons, smackTalkItem.getLikeCount(), smackTalkItem.getLikeCount()));
            }
        } else {
            viewHolder.likeCountTextView.setVisibility(View.GONE);
        }

        viewHolder.likeCountTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.showLikedUsers(smackTalkItem);
            }
        });

        viewHolder.likeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is passed to the listener, which can later
                // hand an updated item back through refreshComments. The loading flag is set
                // before redrawing so the next bind swaps the like controls for the progress bar.
                if (smackTalkItem.isCurrentUserLiked()) {
                    mListener.unlikeSmackTalk(smackTalkItem, position);
                } else {
                    mListener.likeSmackTalk(smackTalkItem, position);
                }
                smackTalkItem.setLoading(true);
                notifyDataSetChanged();
            }
        });

        // likeView is made INVISIBLE rather than GONE so the row keeps its height while the
        // spinner shows.
        if (smackTalkItem.isLoading()) {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.likeView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.likeView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Restores the action buttons allowed for this item and hides save and cancel. The link
     * pattern matches across line breaks too.
     */
    private void showButtons(SmackTalkItem smackTalkItem, TalkItemViewHolder viewHolder) {
        // Reply and delete visibility follow the item's own permissions.
        viewHolder.replyButton.setVisibility(smackTalkItem.canReply() ? View.VISIBLE : View.GONE);
        // messages containing an HTML link are not editable
        viewHolder.editButton.setVisibility(smackTalkItem.canEdit() && !(smackTalkItem.getMessage() != null && smackTalkItem.getMessage().matches("(?s).*<a\\b[^>]*>(.*?)</a>.*")) ? View.VISIBLE : View.GONE);
        viewHolder.trashButton.setVisibility(smackTalkItem.canDelete() ? View.VISIBLE : View.GONE);
        viewHolder.saveButton.setVisibility(View.GONE);
        viewHolder.cancelButton.setVisibility(View.GONE);
    }

    /**
     * Only the three action buttons are hidden; save, cancel and the panels are left for the
     * caller to set.
     */
    private void hideButtons(TalkItemViewHolder viewHolder) {
        viewHolder.replyButton.setVisibility(View.GONE);
        viewHolder.trashButton.setVisibility(View.GONE);
        viewHolder.editButton.setVisibility(View.GONE);
    }

    // Turns relative link targets into absolute URLs on the current server
    public Spanned correctLinkPaths(Spanned spanText) {
        URLSpan beforeUrlLink;
        URLSpan afterUrlLink;
        // All spans are read, but only URLSpans are replaced, each at the same start, end and
        // flags so the rest of the styling is untouched.
        Object[] spans = spanText.getSpans(0, spanText.length(), Object.class);
        for (Object span : spans) {
            int start = spanText.getSpanStart(span);
            int end = spanText.getSpanEnd(span);
            int flags = spanText.getSpanFlags(span);
            if (span instanceof URLSpan) {
                beforeUrlLink = (URLSpan) span;
                if (!beforeUrlLink.getURL().startsWith("http")) {
                    if (beforeUrlLink.getURL().startsWith("/")) {
                        afterUrlLink = new URLSpan("https://" + ServerSettings.authInfo.url + beforeUrlLink.getURL());
                    } else {
                        afterUrlLink = new URLSpan("https://" + ServerSettings.authInfo.url + "/" + beforeUrlLink.getURL());
                    }
                } else {
                    // Absolute links are removed and set again unchanged. The input must also
                    // implement Spannable, or the casts below throw ClassCastException.
                    afterUrlLink = beforeUrlLink;
                }
                ((Spannable) spanText).removeSpan(span);
                ((Spannable) spanText).setSpan(afterUrlLink, start, end, flags);
            }
        }
        return spanText;
    }

    /**
     * Replaces the item at position and redraws; position must be within the current list or set
     * throws IndexOutOfBoundsException.
     */
    public void refreshComments(SmackTalkItem comment, int position) {
        mSmackTalk.set(position, comment);
        notifyDataSetChanged();
    }

    /**
     * Callbacks for actions the adapter does not carry out itself: replies, in-app links, video
     * playback, liker lists and like toggles.
     */
    public interface Listener {

        void sendReply(String message, SmackTalkItem item);

        void clickLink(String internalUrl);

        void showBamVideo(String videoPath);

        void showLikedUsers(SmackTalkItem smackTalkItem);

        void likeSmackTalk(SmackTalkItem smackTalkItem, int pos);

        void unlikeSmackTalk(SmackTalkItem smackTalkItem, int pos);

        /**
         * No-op implementation used when no listener is supplied, so taps on those controls do
         * nothing.
         */
        public static final Listener NULL = new Listener() {
            @Override
            public void sendReply(String message, SmackTalkItem item) {
            }

            @Override
            public void clickLink(String internalUrl) {
            }

            @Override
            public void showBamVideo(String videoPath) {
            }

            @Override
            public void showLikedUsers(SmackTalkItem smackTalkItem) {
            }

            @Override
            public void likeSmackTalk(SmackTalkItem smackTalkItem, int pos) {

            }

            @Override
            public void unlikeSmackTalk(SmackTalkItem smackTalkItem, int pos) {

            }
        };
    }

    // Opens absolute links normally and hands other links to the listener
    class FSTLinkMovementMethod extends LinkMovementMethod {
        @Override
        public boolean onTouchEvent(@NonNull TextView widget, @NonNull Spannable buffer, @NonNull MotionEvent event)
        {
            int action = event.getAction();

            // The touch point is turned into text coordinates by removing the padding and adding
            // the current scroll offset.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            // The text line under the touch is found first, then the character offset on that
            // line, and the clickable spans covering that offset are looked up.
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            // Only an ACTION_UP over a span whose first entry is a URLSpan acts; other touches,
            // including the down event on a link, never reach the default handling.
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    if (link[0] instanceof URLSpan) {
                        String url = ((URLSpan) link[0]).getURL();
                        if (url != null && url.startsWith("http")) {
                            try {
                                // Links starting with "http" go to the default handling; if no app
                                // can open them, the exception is caught and only printed. Other
                                // links, including null, go to the listener's clickLink.
                                return super.onTouchEvent(widget, buffer, event);
                            } catch (ActivityNotFoundException ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            mListener.clickLink(url);
                        }
                    }
                }
            }

            // Every touch is reported as handled, whether or not it was over a link.
            return true;
        }
    }
}
