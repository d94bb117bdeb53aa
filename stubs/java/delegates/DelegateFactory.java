/* Stand-in for an internal part of Google's consent SDK (not served here), written from the app's inlined
 * calls, all of which sit behind constant-false conditions (consent is switched off). This stand-in
 * never has a consent form to show. */
package delegates;

import consent.Provider;

/* Provider whose source (delegate) is set once after it is made. */
public final class DelegateFactory extends Provider {
    public final int kind;
    public Object delegate;

    public DelegateFactory(int kind) {
        super(null);
        this.kind = kind;
    }

    @Override
    public Object get() {
        return ((Provider) delegate).get();
    }
}
