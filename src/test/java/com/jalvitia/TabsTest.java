/*
 * Walks the signed-in app through its leaderboard, sales metrics and profile tabs using the phone
 * helper inherited from LeagueTest. The helper looks views up either by their shown text or by
 * their id name, and taps, picks and navigates back or home. Each test first signs in through the
 * same helper, so one player's data drives every expectation. Views fetched early, such as the
 * award tab strip and the list, are checked again after later taps to show how navigation changes
 * them.
 */
package com.jalvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvitia.fragments.LeaderboardFragment;
import com.jalvitia.fragments.ProfileFragment;

import org.junit.Test;

/**
 * The leaderboard, sales metrics and profile tabs against the stand-in.
 */
public class TabsTest extends LeagueTest {

    /**
     * The cast requires the label to resolve to a TextView; any other view fails the test with
     * ClassCastException rather than an assertion.
     */
    private String text(String label) {
        return ((TextView) phone.find(label)).getText().toString();
    }

    @Test
    public void theLeaderboardShowsAwardTabsPrizesAndLeadersOwnRowFirst() {
        signInAsAnna();
        phone.tap("Leaderboard");
        // The strip is expected to hold five award tabs. The first starts disabled, and the third
        // contains its own Spinner.
        LinearLayout tabs = view(R.id.linearLayout);
        assertEquals(5, tabs.getChildCount());
        assertFalse(tabs.getChildAt(0).isEnabled());
        assertTrue(tabs.getChildAt(2).findViewById(R.id.spinner) instanceof Spinner);
        assertFalse(view(R.id.rightButton).isEnabled());

        ListView list = view(R.id.listView);
        // The player's own row is found by its label, and its parent row is checked. It reads 2 in
        // the number column and has a ColorDrawable background.
        View ownRow = phone.find("Anna Lee #1");
        assertEquals("2", ((TextView) ((View) ownRow.getParent()).findViewById(R.id.numberTextView)).getText().toString());
        assertTrue(((View) ownRow.getParent()).getBackground() instanceof ColorDrawable);
        assertEquals("Ben Ortiz", ((TextView) phone.find("Ben Ortiz")).getText().toString());

        phone.tap("Prizes");
        phone.find("A weekend away");
        // After the second tap on Prizes, the list adapter is expected to hold seven rows.
        phone.tap("Prizes");
        assertEquals(7, list.getAdapter().getCount());

        // Picking position 2 in the tab's spinner switches the board, and that award's points are
        // then looked for.
        phone.pick("spinner", 2);
        phone.find("410.0");
        // The team board fills the business unit column with Team instead of a player's unit.
        phone.tap("Team Cup");
        assertEquals("Team", text("businesUnitTextView"));
        phone.find("2230.5");
        // home() returns to the first tab, which is disabled again, and its leaders show.
        phone.home();
        assertFalse(tabs.getChildAt(0).isEnabled());
        phone.find("Dev Patel");

        // For the game at position 2, the no-awards text is expected to be visible, and it stays
        // visible after going home.
        phone.pick("gamesSpinner", 2);
        assertEquals(View.VISIBLE, view(R.id.noAwardsTextView).getVisibility());
        phone.home();
        assertEquals(View.VISIBLE, view(R.id.noAwardsTextView).getVisibility());
    }

    @Test
    public void tappingALeaderOpensTheProfileAndBackReturnsToTheBoard() {
        signInAsAnna();
        phone.tap("Leaderboard");
        // Tapping a leader puts ProfileFragment into R.id.fragment and hides the spinner view.
        // back() restores LeaderboardFragment with a games spinner of three entries.
        phone.tap("Dev Patel");
        FragmentActivity activity = (FragmentActivity) phone.activity();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof ProfileFragment);
        assertEquals("Bristol", text("addressTextView"));
        assertEquals(View.GONE, view(R.id.spinnerView).getVisibility());
        phone.back();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof LeaderboardFragment);
        assertEquals(3, ((Spinner) view(R.id.gamesSpinner)).getCount());
    }

    @Test
    public void salesMetricsShowTheGamesActualAndTargetMetrics() {
        signInAsAnna();
        phone.tap("Sales metrics");
        // Each metric line is found by its own text, so the assertion proves that the found view
        // is a TextView showing exactly that text.
        assertEquals("5 points for every 10", text("5 points for every 10"));
        assertEquals("1 point at 3", text("1 point at 3"));
        phone.find("Floor:20");
        phone.find("Cap:None");
        // Cells are named by kind and target index. A target index beyond the metric's targets,
        // such as points_4 here, shows a dash.
        assertEquals("1000.0", text("goal_1"));
        assertEquals("150.0", text("points_3"));
        assertEquals("-", text("points_4"));
        phone.pick("gamesSpinner", 2);
        // With no metrics for the game at position 2, the no-info view shows and the progress view
        // is gone.
        assertEquals(View.VISIBLE, view(R.id.noInfoView).getVisibility());
        assertEquals(View.GONE, view(R.id.progressView).getVisibility());
    }

    @Test
    public void theProfileTabShowsThePlayersGamesAndStats() {
        signInAsAnna();
        phone.tap("Profile");
        assertEquals("Account Executive", text("titleTextView"));
        assertEquals("555-0101", text("phoneTextView"));
        assertEquals("Loves a good close.", text("personalInfoTextView"));
        assertEquals(3, ((Spinner) view(R.id.gamesSpinner)).getCount());
        phone.find("March");
        // salesButton switches the item header to Sales metrics. Picking game 1 in the spinner
        // then shows that game's metric.
        phone.tap("salesButton");
        assertEquals("Sales metrics", text("itemNameTextView"));
        phone.find("Revenue");
        phone.pick("gamesSpinner", 1);
        phone.find("Renewals");
        phone.tap("awardsButton");
        phone.find("Summer Star");
        // After awardsButton is tapped, it is disabled while its awards are on screen.
        assertFalse(((Button) view(R.id.awardsButton)).isEnabled());
    }
}
