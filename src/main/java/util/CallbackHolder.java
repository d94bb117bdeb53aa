package util;

/**
 * Holds the callback a dialog button runs (DialogButtonListener kind 2).
 */
public final class CallbackHolder {
    public Object listener;
}
