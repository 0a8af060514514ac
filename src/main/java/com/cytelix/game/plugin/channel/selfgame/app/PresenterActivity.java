/*
 * Gives an activity a presenter: subclasses supply it through createPresenter(), and onCreate
 * creates it and attaches this view right after super.onCreate. getPresenter() returns null until
 * that point, so presenter calls belong after super.onCreate.
 */
package com.cytelix.game.plugin.channel.selfgame.app;

import android.os.Bundle;

import com.cytelix.game.plugin.channel.selfgame.component.Contract;

public abstract class PresenterActivity<P extends Contract.Presenter> extends BaseActivity implements Contract.View {

    private P mPresenter;

    protected abstract P createPresenter();

    public P getPresenter() {
        return mPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        mPresenter.attach(this);
    }
}
