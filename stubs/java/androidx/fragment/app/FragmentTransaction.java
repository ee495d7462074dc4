/*
 * Stand-in for androidx.fragment.app.FragmentTransaction: a list of adds, replaces and removes
 * that its FragmentManager runs on commit (on the main thread, after a transaction that is running)
 * or at once on commitNow.
 */
package androidx.fragment.app;

import java.util.ArrayList;

public class FragmentTransaction {

    private final FragmentManager manager;
    private final ArrayList<Runnable> ops = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return add(containerViewId, fragment, null);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        ops.add(() -> manager.add(fragment, containerViewId, tag));
        return this;
    }

    /** Removes every fragment in the container, then adds this one. */
    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return replace(containerViewId, fragment, null);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        ops.add(() -> {
            for (Fragment old : new ArrayList<>(manager.added)) {
                if (old.containerId == containerViewId && old != fragment) {
                    manager.remove(old);
                }
            }
            if (!manager.added.contains(fragment)) {
                manager.add(fragment, containerViewId, tag);
            }
        });
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        ops.add(() -> manager.remove(fragment));
        return this;
    }

    /** Always -1: there is no back stack. */
    public int commit() {
        manager.enqueue(this::run);
        return -1;
    }

    public void commitNow() {
        run();
    }

    private void run() {
        for (Runnable op : ops) {
            op.run();
        }
    }
}
