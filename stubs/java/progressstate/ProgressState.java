/*
 * Stand-in for the loading button library's state holder (the button's presenter), written from
 * MainActivity's calls: it holds the phase, and its morpher starts the busy look.
 */
package progressstate;

public final class ProgressState {
    public ProgressPhase phase = ProgressPhase.BEFORE_DRAW;
    public final Morpher morpher;

    public ProgressState(Morpher morpher) {
        this.morpher = morpher;
    }

    /* Starts the busy look of the button it belongs to. */
    public interface Morpher {
        void startMorph();
    }
}
