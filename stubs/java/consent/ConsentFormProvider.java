/* Stand-in for an internal part of Google's consent SDK (not served here), written from the app's inlined
 * calls, all of which sit behind constant-false conditions (consent is switched off). This stand-in
 * never has a consent form to show. */
package consent;

import java.util.concurrent.atomic.AtomicReference;

public final class ConsentFormProvider {
    public final AtomicReference loadedForm = new AtomicReference();
    public final Provider factoryProvider;

    public ConsentFormProvider(Provider factoryProvider) {
        this.factoryProvider = factoryProvider;
    }
}
