/*
 * Stand-in (Robolectric shadow) for the system side of TileService.startActivityAndCollapse(PendingIntent)
 * (API 34+), which Robolectric 4.18.1 leaves to the framework, where the missing system service
 * throws. As the system does, it starts what the PendingIntent holds (the panel has nothing to
 * collapse here). Everything else stays with Robolectric's ShadowTileService.
 */
package shadows;

import android.app.PendingIntent;
import android.service.quicksettings.TileService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTileService;

@Implements(TileService.class)
public class ShadowQsTileService extends ShadowTileService {
    @Implementation(minSdk = 34)
    protected void startActivityAndCollapse(PendingIntent pendingIntent) {
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
    }
}
