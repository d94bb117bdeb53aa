/*
 * Callback interface whose implementers are handed a ui.LayoutState through onStateChanged.
 */
package app.layout;

public interface ContentListener {
  void onStateChanged(ui.LayoutState state);
}
