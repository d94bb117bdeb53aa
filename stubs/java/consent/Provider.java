/* Stand-in for an internal part of Google's consent SDK (not served here), written from the app's inlined
 * calls, all of which sit behind constant-false conditions (consent is switched off). This stand-in
 * never has a consent form to show. */
package consent;

/* Hands out one value; cached() makes it once, on first get(). */
public class Provider {
    private final Object source;
    private Object value;
    private boolean made;

    public Provider(Object source) {
        this.source = source;
    }

    public Object get() {
        if (!made) {
            value = source instanceof Provider ? ((Provider) source).get() : source;
            made = true;
        }
        return value;
    }

    public static Provider cached(Object source) {
        return new Provider(source);
    }
}
