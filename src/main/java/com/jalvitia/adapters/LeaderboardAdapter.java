/*
 * Builds one list with a collapsible awards section above a leaderboard. Position 0 is the awards
 * header; the prize rows follow only while mShowAwards is true, then the leaderboard header, then
 * one row per leader. getCount, getItemViewType, getItem and getLeaderPosition each repeat this
 * offset arithmetic, so a change to the layout must be made in all four. The constructor pins the
 * given user's entry to the top of the leaders and sets a flag so that row is highlighted;
 * setShowAwards expands or collapses the prizes and refreshes the list.
 */
package com.jalvitia.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvitia.R;
import com.jalvitia.model.Leader;
import com.jalvitia.model.Prize;
import com.jalvitia.view_holders.AwardHeaderViewHolder;
import com.jalvitia.view_holders.AwardViewHolder;
import com.jalvitia.view_holders.LeaderViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class LeaderboardAdapter extends BaseAdapter {

    /**
     * The type values 0 to 3 must stay below TYPES_COUNT, since the list widget only accepts view
     * types from 0 up to getViewTypeCount() minus one.
     */
    public static final int TYPE_AWARD_HEADER = 0;
    public static final int TYPE_AWARD = 1;
    public static final int TYPE_LEADER_HEADER = 2;
    public static final int TYPE_LEADER = 3;
    private static final int TYPES_COUNT = 4;
    
    private final Prize[] mPrizes;
    private final List<Leader> mLeaders;

    /**
     * Marker values that getItem returns for the two header rows, so getView can pick the header
     * builder by identity.
     */
    private enum HeaderType {
        Award, Leader
    }

    private final String mRecordTypeString;
    private boolean mShowAwards = false;
    /**
     * Set only when the user's entry was placed at index 0 of mLeaders; getLeaderView reads it to
     * highlight that index.
     */
    private boolean mHightlightFirst = false;

    public LeaderboardAdapter(Collection<Prize> prizes, Collection<Leader> leaders, int userId, String recordTypeString) {
        mRecordTypeString = recordTypeString;
        
        if (prizes == null) {
            prizes = Collections.emptyList();
        }
        if(leaders == null) {
            leaders = Collections.emptyList();
        }
        // The order of this array sets the medals: index 0 gets the first-place image, index 1 the
        // second, and so on.
        mPrizes = prizes.toArray(new Prize[prizes.size()]);
        
        // A separate list, so the caller's collection isn't reordered.
        mLeaders = new ArrayList<Leader>(leaders);
        // Iterates over the original collection rather than mLeaders, so inserting into mLeaders
        // inside the loop doesn't disturb the iteration. The break stops at the first leader whose
        // id equals userId; if none matches, no entry is moved and nothing is highlighted.
        for (Leader l : leaders) {
            if(l.getLeaderId() == userId) {
                if(l.getRank() == 1) {
                    // first place is moved to the top rather than duplicated
                    mLeaders.remove(l);
                }
                // A rank-1 user was removed just above, so that user appears only once, at the
                // top. Any other user keeps the ranked row as well: with ranks 1, 2, 3 and the
                // user at rank 3, the list becomes 3, 1, 2, 3.
                mLeaders.add(0, l);
                mHightlightFirst = true;
                break;
            }
        }        
    }

    public boolean isShowAwards() {
        return mShowAwards;
    }

    public void setShowAwards(boolean showAwards) {
        mShowAwards = showAwards;
        // The count, the view types and the header icon all depend on mShowAwards, so the list
        // must be told to rebuild.
        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        // Only the awards header is always enabled. Prize rows and the leaderboard header stay
        // disabled, and a leader row is enabled only when its getUserType() equals 1.
        boolean result = false;

        int type = getItemViewType(position);
        if (type == TYPE_AWARD_HEADER) {
            result = true;
        } else if (TYPE_LEADER == type) {
            // Converts the list position to an index into mLeaders.
            Leader leader = mLeaders.get(getLeaderPosition(position));
            result = leader.getUserType() == 1;
        }

        return result;
    }

    @Override
    public int getCount() {
        // The 2 counts the two header rows, which are present even when there are no prizes or
        // leaders. With 3 prizes shown and 5 leaders this gives 2 + 3 + 5 = 10.
        return 2 + (mShowAwards ? mPrizes.length : 0) + mLeaders.size();
    }

    @Override
    public int getViewTypeCount() {
        return TYPES_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        int result = -1;

        if (0 == position) {
            result = TYPE_AWARD_HEADER;
        } else {
            // Positions are shifted past the awards header, and then past the prizes if they are
            // shown. With 3 prizes shown, position 4 becomes 3, which is not below 3, so it
            // becomes 0: the leaderboard header. Position 5 ends at 1, which is a leader row.
            position--;
            if (mShowAwards) {
                if (position < mPrizes.length) {
                    result = TYPE_AWARD;
                } else {
                    position -= mPrizes.length;
                }
            }

            // A result of -1 means the position wasn't a prize, so it must be the leaderboard
            // header or a leader.
            if (result == -1) {
                if (position == 0) {
                    result = TYPE_LEADER_HEADER;
                } else {
                    result = TYPE_LEADER;
                }
            }
        }

        return result;
    }

    @Override
    public Object getItem(int position) {
        Object result = null;

        if (position == 0) {
            result = HeaderType.Award;
        } else {
            position--;
            if (mShowAwards) {
                if (position < mPrizes.length) {
                    result = mPrizes[position];
                } else {
                    position -= mPrizes.length;
                }
            }

            // A null result means the position lies past the prizes.
            if (result == null) {
                if (position == 0) {
                    result = HeaderType.Leader;
                } else {
                    // The extra decrement skips the leaderboard header. With 3 prizes shown,
                    // position 5 goes 5 → 4 → 1 → 0, giving mLeaders.get(0), which matches
                    // getLeaderPosition(5) = 5 − 2 − 3.
                    position--;
                    result = mLeaders.get(position);
                }
            }
        }

        return result;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result;

        Object item = getItem(position);

        // The headers are matched by identity against the enum constants that getItem returns.
        if (item == HeaderType.Award) {
            result = getAwardHeader(convertView, parent);
        } else if (item == HeaderType.Leader) {
            result = getLeaderHeader(convertView, parent);
        } else if (item instanceof Prize) {
            result = getAwardView((Prize) item, convertView, parent);
        } else if (item instanceof Leader) {
            // Passes the index in mLeaders, not the list position, so the highlight check can
            // compare it with 0.
            result = getLeaderView((Leader) item, getLeaderPosition(position), convertView, parent);
        } else {
            throw new IllegalStateException("unknown listView item " + item);
        }

        return result;
    }

    private int getLeaderPosition(int position) {
        // Subtracts both headers and any shown prizes. With awards collapsed, position 2 maps to
        // leader index 0.
        return position - 2 - (mShowAwards ? mPrizes.length : 0);
    }

    private View getAwardView(final Prize award, View convertView, ViewGroup parent) {
        AwardViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_award, parent, false);
            holder = new AwardViewHolder();
            holder.iconImvageView = (ImageView) convertView.findViewById(R.id.iconImageView);
            holder.textView = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            holder = (AwardViewHolder) convertView.getTag();
        }

        // The medal comes from where this prize sits in mPrizes, not from any field of the prize.
        holder.iconImvageView.setImageResource(getPrizeMedalImageId(award));
        holder.textView.setText(award.getDescription());

        return convertView;
    }
    
    /**
     * A linear search that matches by reference first and then by equals. It returns -1 when the
     * prize isn't found.
     */
    private int getPrizePlace(Prize p) {
        int result = -1;
        
        for (int i = 0; i < mPrizes.length; i++) {
            if(mPrizes[i] == p || mPrizes[i].equals(p)) {
                result = i;
                break;
            }
        }
        return result;
    }

    private int getPrizeMedalImageId(Prize p) {
        // Indexes 0 to 9 map to the ten place images; -1 or any index of 10 and up falls through
        // and returns 0.
        int result = 0;
        switch (getPrizePlace(p)) {
        case 0:
            result = R.drawable.place1;
            break;
        case 1:
            result = R.drawable.place2;
            break;
        case 2:
            result = R.drawable.place3;
            break;
        case 3:
            result = R.drawable.place4;
            break;
        case 4:
            result = R.drawable.place5;
            break;
        case 5:
            result = R.drawable.place6;
            break;
        case 6:
            result = R.drawable.place7;
            break;
        case 7:
            result = R.drawable.place8;
            break;
        case 8:
            result = R.drawable.place9;
            break;
        case 9:
            result = R.drawable.place10;
            break;
        }
        return result;
    }
    
    private View getLeaderView(final Leader leader, final int postion, View convertView, ViewGroup parent) {
        LeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leader, parent, false);
            holder = new LeaderViewHolder();
            holder.numberTextView = (TextView) convertView.findViewById(R.id.numberTextView);
            holder.iconImageView = (ImageView) convertView.findViewById(R.id.iconImageView);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
            holder.pointsTextView = (TextView) convertView.findViewById(R.id.pointsTextView);
            convertView.setTag(holder);
        } else {
            holder = (LeaderViewHolder) convertView.getTag();
        }

        holder.numberTextView.setText(String.valueOf(leader.getRank()));
        ImageLoader.getInstance().displayImage(leader.getAvatarUrl(), holder.iconImageView);
        holder.nameTextView.setText(leader.getName());
        holder.pointsTextView.setText(String.valueOf(leader.getPoints()));
        // Both branches set the background because views are recycled: a row reused from the
        // highlighted one would otherwise stay yellow.
        if(mHightlightFirst && postion == 0) {
            convertView.setBackgroundResource(R.color.yellow_color);
        } else {
            convertView.setBackgroundResource(R.drawable.list_item_background);
        }

        return convertView;
    }

    private View getAwardHeader(View convertView, ViewGroup parent) {
        AwardHeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_awards, parent, false);
            holder = new AwardHeaderViewHolder();
            holder.iconImageView = (ImageView) convertView.findViewById(R.id.iconImageView);
            convertView.setTag(holder);
        } else {
            holder = (AwardHeaderViewHolder) convertView.getTag();
        }

        // The icon shows the expanded or collapsed state; it is redrawn after setShowAwards
        // triggers a refresh.
        holder.iconImageView.setImageResource(mShowAwards ? R.drawable.minus : R.drawable.plus);

        return convertView;
    }

    private View getLeaderHeader(View convertView, ViewGroup parent) {
        // This header keeps no holder, so its text view is looked up on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_leaderboard, parent, false);
        }

        TextView busineUnitTextView = (TextView) convertView.findViewById(R.id.businesUnitTextView);
        busineUnitTextView.setText(mRecordTypeString);

        return convertView;
    }
}
