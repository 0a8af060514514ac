package com.cytelix.game.plugin.channel.selfgame.component;

/**
 * The two halves of a screen: the View shows, the Presenter talks to the server and tells the
 * view.
 */
public interface Contract {

    interface View {
    }

    interface Presenter<V extends View> {
        void attach(V view);

        void detach();

        V view();
    }
}
