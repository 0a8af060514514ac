/*
 * Subclass of AlertLoading whose color setters ignore the caller's value and always pass fixed
 * colors to the parent; the title text itself is kept.
 */
package com.cytelix.game.app;

public class GameLoading extends AlertLoading {

    @Override
    public AlertLoading setBackgroundColor(int backgroundColor) {
        return super.setBackgroundColor(0);
    }

    @Override
    public AlertLoading setLoadingColor(int loadingColor) {
        return super.setLoadingColor(0xFF49C604);
    }

    @Override
    public AlertLoading setTitle(String title, int titleColor) {
        return super.setTitle(title, 0xFFFFFFFF);
    }
}
