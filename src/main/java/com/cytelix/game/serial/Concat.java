package com.cytelix.game.serial;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs steps one after another: each step calls next() when it is done, which runs the next
 * step. After the last step next() does nothing.
 */
public final class Concat {

    public interface Function {
        void run(Concat concat);
    }

    private final List<Function> mFunctions = new ArrayList<>();
    private int mNext;

    public static Concat create() {
        return new Concat();
    }

    public Concat concat(Function... functions) {
        mFunctions.addAll(Arrays.asList(functions));
        return this;
    }

    public void next() {
        if (mNext < mFunctions.size()) mFunctions.get(mNext++).run(this);
    }
}
