/*
 * Stand-in for the loading button library's progress type (determinate or indeterminate spinner),
 * written from its callers in MainActivity, which set CircularProgressButton.M to INDETERMINATE.
 */
package progress;

public enum ProgressMode {
    DETERMINATE,
    INDETERMINATE
}
