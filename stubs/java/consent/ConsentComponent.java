/* Stand-in for an internal part of Google's consent SDK (not served here), written from the app's inlined
 * calls, all of which sit behind constant-false conditions (consent is switched off). This stand-in
 * never has a consent form to show. */
package consent;

import android.content.Context;

import factories.ValueFactory;

/* The consent parts of one app; no form is ever loaded into formProvider. */
public final class ConsentComponent {
    private static ConsentComponent instance;
    public final Object applicationValue;
    public final Object handlerProvider = new Provider(ConsentUtil.mainHandler);
    public final Object requestFactory = new ConsentRequest();
    public final Object executorProvider = new Provider((java.util.concurrent.Executor) Runnable::run);
    public final Object consentInfoProvider = new Provider(null);
    public final Object formProvider;

    private ConsentComponent(Context context) {
        applicationValue = new ValueFactory(19, context.getApplicationContext());
        formProvider = new Provider(new ConsentFormProvider(new Provider(new ConsentFactory(this))));
    }

    public static synchronized ConsentComponent from(Context context) {
        if (instance == null) {
            instance = new ConsentComponent(context);
        }
        return instance;
    }
}
