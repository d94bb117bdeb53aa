/*
 * Final subclass of behavior.BaseBehavior, with an empty body and nothing overridden.
 */
package app.layout;

public final class HeaderBehavior extends behavior.BaseBehavior {
}
