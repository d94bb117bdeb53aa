/*
 * Stand-in for the tooltip library's deferred show (not served), written from MainActivity, which
 * posts new ShowTooltipTask(0, popup) to the popup's root view.
 */
package tooltip;

public final class ShowTooltipTask implements Runnable {
    public final int kind;
    public final TooltipPopup popup;

    public ShowTooltipTask(int kind, TooltipPopup popup) {
        this.kind = kind;
        this.popup = popup;
    }

    @Override
    public void run() {
        popup.show();
    }
}
