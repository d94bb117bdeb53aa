/*
 * Function0 that moves AdState.expiry to 3300000 ms, that is 55 minutes, from now.
 */
package ads2;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class NextCheckTask implements Function0 {
    public NextCheckTask() {
    }

    @Override
    public final Object invoke() {
        AdState.expiry = System.currentTimeMillis() + 3300000L;
        return Unit.INSTANCE;
    }
}
