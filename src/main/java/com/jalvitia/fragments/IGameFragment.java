package com.jalvitia.fragments;

/**
 * Interface for fragments which should refresh their contents when a new game is selected
 */
public interface IGameFragment {
    /**
     * Both implementations here ignore an unchanged id and start a load only while attached to an
     * activity.
     */
    void setGameId(int gameId);
}
