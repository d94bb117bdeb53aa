/* Stand-in for an internal part of Google's consent SDK (not served here), written from the app's inlined
 * calls, all of which sit behind constant-false conditions (consent is switched off). This stand-in
 * never has a consent form to show. */
package f2;

/* Gives the consent information. */
public final class I_2 {
    private final M_2 information;

    public I_2(M_2 information) {
        this.information = information;
    }

    public Object a_3() {
        return information;
    }
}
