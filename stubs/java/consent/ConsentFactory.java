/* Stand-in for an internal part of Google's consent SDK (not served here), written from the app's inlined
 * calls, all of which sit behind constant-false conditions (consent is switched off). This stand-in
 * never has a consent form to show. */
package consent;

public final class ConsentFactory {
    public final ConsentComponent component;

    public ConsentFactory(ConsentComponent component) {
        this.component = component;
    }
}
