/*
 * Exposes three static entry points created once when the class loads: Application comes from
 * UnionApp.create(), while Game and Activity each come from their own UnionGame.create() call.
 */
package com.cytelix.game.core;

import com.cytelix.game.core.interfaces.ActivityLifecycle;
import com.cytelix.game.core.interfaces.ApplicationLifecycle;
import com.cytelix.game.core.interfaces.GameFunction;
import com.cytelix.game.core.union.UnionApp;
import com.cytelix.game.core.union.UnionGame;

public class DroidSdk {
    public static final ApplicationLifecycle Application = UnionApp.create();
    public static final GameFunction Game = UnionGame.create();
    public static final ActivityLifecycle Activity = UnionGame.create();
}
