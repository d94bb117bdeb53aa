/*
 * Stand-in for the loading button library's button states, written from MainActivity's calls: a
 * button is BEFORE_DRAW until its first layout, then IDLE; WAITING_PROGRESS means a start was asked
 * before the first layout; PROGRESS is the busy look and DONE shows the finishing image.
 */
package progressstate;

public enum ProgressPhase {
    BEFORE_DRAW,
    IDLE,
    WAITING_PROGRESS,
    PROGRESS,
    DONE
}
