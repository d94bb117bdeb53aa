/* Stand-in for an internal part of Google's consent SDK (not served here), written from the app's inlined
 * calls, all of which sit behind constant-false conditions (consent is switched off). This stand-in
 * never has a consent form to show. */
package f2;

/* Shows the form view again (kind 0). */
public final class l_2 implements Runnable {
    public final b_2 parts;
    public final int kind;

    public l_2(b_2 parts, int kind) {
        this.parts = parts;
        this.kind = kind;
    }

    @Override
    public void run() {
        parts.a = null;
    }
}
