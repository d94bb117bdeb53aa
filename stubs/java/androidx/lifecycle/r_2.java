/*
 * Stand-in name for androidx.lifecycle.LifecycleOwner as MainActivity's lifecycle callbacks take it
 * (see d_2): any LifecycleOwner, seen through this interface.
 */
package androidx.lifecycle;

public interface r_2 extends LifecycleOwner {
}
