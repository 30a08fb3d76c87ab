/*
 * Declares a single callback method that implementers receive a GameInfo through.
 */
package com.jalvitia.fragments;

import com.jalvitia.model.GameInfo;

public interface IGameChangeListener {
    void onGameChange(GameInfo newGameInfo);
}
