/* Stand-in for an internal part of Google's consent SDK (not served here), written from the app's inlined
 * calls, all of which sit behind constant-false conditions (consent is switched off). This stand-in
 * never has a consent form to show. */
package Q2;

/* Told the consent form once it is loaded. */
public interface c_2 {
    void c(f2.i_2 form);
}
