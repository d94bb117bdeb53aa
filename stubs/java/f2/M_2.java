/* Stand-in for an internal part of Google's consent SDK (not served here), written from the app's inlined
 * calls, all of which sit behind constant-false conditions (consent is switched off). This stand-in
 * never has a consent form to show. */
package f2;

/* The consent information: e is set once a request was sent; a.b holds consent_status. */
public final class M_2 {
    public final Object d = new Object();
    public boolean e;
    public final b_2 a;
    public final b_2 b;

    public M_2(b_2 parts) {
        this.a = parts;
        this.b = parts;
    }
}
