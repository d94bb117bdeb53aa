package ads2;

import callback.SkuListener;

import core.WaitSignal;

public final class NextCheckTask implements SkuListener {
    public NextCheckTask() {
    }

    @Override
    public final Object execute() {
        // Moves AdState.expiry to 55 minutes from now (3,300,000 ms).
        AdState.expiry = System.currentTimeMillis() + 3300000L;
        return WaitSignal.DONE;
    }
}
