/*
 * Stand-in for androidx.lifecycle.DefaultLifecycleObserver (lifecycle-common-java8, not served
 * here), under the name and method names MainActivity uses, written from that caller: each
 * lifecycle event goes to one callback (a create, c start, e resume, f pause, g stop, b destroy).
 */
package androidx.lifecycle;

public interface d_2 extends LifecycleEventObserver {
    void a(r_2 owner);

    void b(r_2 owner);

    void c(r_2 owner);

    void e(r_2 owner);

    void f(r_2 owner);

    void g(r_2 owner);

    @Override
    default void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        r_2 owner = source instanceof r_2 ? (r_2) source : source::getLifecycle;
        switch (event) {
            case ON_CREATE:
                a(owner);
                break;
            case ON_START:
                c(owner);
                break;
            case ON_RESUME:
                e(owner);
                break;
            case ON_PAUSE:
                f(owner);
                break;
            case ON_STOP:
                g(owner);
                break;
            case ON_DESTROY:
                b(owner);
                break;
            default:
                break;
        }
    }
}
