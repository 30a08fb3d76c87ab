/*
 * Checks the game spinner on MainActivity. A game picked on one tab stays picked after switching
 * to the leaderboard. A user with one game or none sees a text view in place of the spinner.
 */
package com.jalvitia;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

/**
 * MainActivity's game list: the smack-talk-only filter, the kept selection, and the texts for
 * one game or none.
 */
public class GameListTest extends LeagueTest {

    @Test
    public void theSelectedGameIsKeptAcrossTabsThatListIt() {
        signInAsAnna();
        phone.pick("gamesSpinner", 1);
        phone.tap("Leaderboard");
        Spinner games = view(R.id.gamesSpinner);
        // The leaderboard offers three games where the first tab offers two, yet the pick carries
        // over by game rather than by position.
        assertEquals(3, games.getCount());
        assertEquals("Summer Showdown", games.getSelectedItem());
        phone.find("Summer Star");
    }

    @Test
    public void oneGameIsNamedAndNoGameIsSaid() {
        signIn("eve@league.example", "sales111");
        // This user has no game on the smack talk tab and one on the leaderboard, so the same text
        // view first says so and then names the game.
        TextView gameText = view(R.id.noAvalableGamesTextView);
        assertEquals(View.GONE, view(R.id.spinnerView).getVisibility());
        assertEquals("No available games", gameText.getText().toString());
        phone.tap("Leaderboard");
        assertEquals(View.VISIBLE, gameText.getVisibility());
        assertEquals("Autumn Audit", gameText.getText().toString());
    }
}
