package tasks;

import free.vpn.unblock.proxy.unlimited.justvpn.VPNTileService;

/** The quick settings tile's poll: redraws the tile, which queues the next poll while listening. */
public final class UpdateTask implements Runnable {
    public final int kind;
    public final VPNTileService tile;

    public UpdateTask(int kind, VPNTileService tile) {
        this.kind = kind;
        this.tile = tile;
    }

    @Override
    public final void run() {
        this.tile.updateTile();
    }
}
