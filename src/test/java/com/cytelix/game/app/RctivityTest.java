/*
 * Checks that a result started through Rctivity's trampoline still reaches its waiting callback
 * after the trampoline activity is recreated. The test starts the trampoline by hand from the
 * intent the caller launched and captures the intent it started for result. It then recreates the
 * trampoline and delivers RESULT_OK to the new instance.
 */
package com.cytelix.game.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RctivityTest {

    @Test
    public void resultReachesTheWaiterAfterTheTrampolineIsRecreated() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> results = new ArrayList<>();
        // The error callback is empty; only the result code is recorded.
        Rctivity.Builder.waitForResult(result -> results.add(result.getResultCode()), error -> { })
                .startActivityForResult(caller, new Intent(caller, Activity.class), 7);
        ActivityController<Rctivity> trampoline = Robolectric.buildActivity(Rctivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        Intent target = shadowOf(trampoline.get()).getNextStartedActivityForResult().intent;
        trampoline.recreate();
        // The result goes to the recreated instance, not the one that started the target, yet the
        // waiter registered earlier must receive it.
        shadowOf(trampoline.get()).receiveResult(target, Activity.RESULT_OK, null);
        assertEquals("[" + Activity.RESULT_OK + "]", results.toString());
    }
}
