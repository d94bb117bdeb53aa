/* Stand-in for an internal part of Google's consent SDK (not served here), written from the app's inlined
 * calls, all of which sit behind constant-false conditions (consent is switched off). This stand-in
 * never has a consent form to show. */
package consent;

/* Hands the loaded form to the success listener. */
public final class ConsentInfo {
    public final ConsentForm form;

    public ConsentInfo(ConsentForm form) {
        this.form = form;
    }

    public void load(Q2.c_2 success, Object failure) {
        success.c(form);
    }
}
