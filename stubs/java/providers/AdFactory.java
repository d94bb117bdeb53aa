/* Stand-in for an internal part of Google's consent SDK (not served here), written from the app's inlined
 * calls, all of which sit behind constant-false conditions (consent is switched off). This stand-in
 * never has a consent form to show. */
package providers;

import com.google.android.gms.internal.measurement.d1_2;

import consent.ConsentForm;
import consent.ConsentInfo;
import consent.ConsentRequest;
import consent.Provider;
import delegates.DelegateFactory;
import factories.ValueFactory;

/* Kind 4 makes the ConsentInfo for the form in formValue; kind 5 stands for the form loader. */
public final class AdFactory extends Provider {
    public final int kind;
    public final ValueFactory formValue;

    public AdFactory(ValueFactory application, Provider first, Provider handler, ConsentRequest request, DelegateFactory delegate, Provider executor, int kind) {
        super(null);
        this.kind = kind;
        this.formValue = null;
    }

    public AdFactory(ValueFactory application, Provider info, Provider first, Provider executor, ValueFactory formValue, d1_2 pair, int kind) {
        super(null);
        this.kind = kind;
        this.formValue = formValue;
    }

    @Override
    public Object get() {
        return kind == 4 ? new ConsentInfo((ConsentForm) formValue.get()) : this;
    }
}
