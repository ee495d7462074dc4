/*
 * Stand-in for androidx.fragment.app.FragmentManager: keeps the fragments added to an activity
 * (or, as a child manager, to a fragment), runs the transactions that add, replace and remove
 * them, and moves them along with the state of their host.
 */
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {

    final FragmentActivity host;
    final Fragment parent;
    final ArrayList<Fragment> added = new ArrayList<>();
    private final ArrayList<Runnable> pending = new ArrayList<>();
    private int state = Fragment.INITIALIZING;
    private boolean executing;

    FragmentManager(FragmentActivity host, Fragment parent) {
        this.host = host;
        this.parent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** The fragment added last to the container with this id. */
    public Fragment findFragmentById(int id) {
        for (int i = added.size() - 1; i >= 0; i--) {
            if (added.get(i).containerId == id) {
                return added.get(i);
            }
        }
        return null;
    }

    public Fragment findFragmentByTag(String tag) {
        for (int i = added.size() - 1; i >= 0; i--) {
            if (tag != null && tag.equals(added.get(i).tag)) {
                return added.get(i);
            }
        }
        return null;
    }

    /** Runs a committed transaction on the main thread, after the one running now if any. */
    void enqueue(Runnable transaction) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> enqueue(transaction));
            return;
        }
        pending.add(transaction);
        if (executing) {
            return;
        }
        executing = true;
        try {
            while (!pending.isEmpty()) {
                pending.remove(0).run();
            }
        } finally {
            executing = false;
        }
    }

    void add(Fragment fragment, int containerId, String tag) {
        fragment.manager = this;
        fragment.containerId = containerId;
        fragment.tag = tag;
        added.add(fragment);
        fragment.moveTo(state);
    }

    void remove(Fragment fragment) {
        if (added.remove(fragment)) {
            fragment.moveTo(Fragment.INITIALIZING);
        }
    }

    /** Moves the manager and its fragments to the host's state; commits made meanwhile run after it. */
    void moveTo(int newState) {
        enqueue(() -> {
            state = newState;
            for (Fragment fragment : new ArrayList<>(added)) {
                fragment.moveTo(newState);
            }
        });
    }

    ViewGroup findContainer(int id, Fragment fragment) {
        View root = parent != null ? parent.getView() : host.getWindow().getDecorView();
        View container = root == null ? null : root.findViewById(id);
        if (!(container instanceof ViewGroup)) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(id)
                    + " for fragment " + fragment);
        }
        return (ViewGroup) container;
    }
}
