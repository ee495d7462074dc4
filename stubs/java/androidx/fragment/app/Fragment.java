/*
 * Stand-in for androidx.fragment.app.Fragment: a part of a screen that a FragmentManager attaches
 * to its activity. It gets onAttach/onCreate when added, onCreateView (its view goes into its
 * container) and onViewCreated once the host is started, onResume/onPause with the host, and
 * onDestroyView/onDestroy/onDetach when it is removed or the host is destroyed. Its child
 * fragments follow its own state.
 */
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    static final int INITIALIZING = 0, CREATED = 1, VIEW_CREATED = 2, RESUMED = 3;

    int state = INITIALIZING;
    int containerId;
    String tag;
    FragmentManager manager;
    private FragmentActivity host;
    private FragmentManager childManager;
    private Bundle arguments;
    private View view;

    public Fragment() {
    }

    public final FragmentActivity getActivity() {
        return host;
    }

    public Context getContext() {
        return host;
    }

    public final FragmentActivity requireActivity() {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return host;
    }

    public final Resources getResources() {
        return requireActivity().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public View getView() {
        return view;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public final FragmentManager getChildFragmentManager() {
        if (childManager == null) {
            throw new IllegalStateException("Fragment " + this + " has not been attached yet.");
        }
        return childManager;
    }

    public final boolean isAdded() {
        return host != null && manager != null && manager.added.contains(this);
    }

    public void startActivity(Intent intent) {
        requireActivity().startActivity(intent);
    }

    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    /** Steps this fragment (and then its children) up or down to the given state. */
    void moveTo(int target) {
        while (state < target) {
            if (state == INITIALIZING) {
                host = manager.host;
                childManager = new FragmentManager(host, this);
                onAttach(host);
                // onCreate always gets null here, as onCreateView and onViewCreated do below,
                // unlike androidx, which passes the saved state Bundle when a fragment is
                // restored.
                onCreate(null);
            } else if (state == CREATED) {
                ViewGroup container = containerId == 0 ? null : manager.findContainer(containerId, this);
                view = onCreateView(host.getLayoutInflater(), container, null);
                if (view != null) {
                    if (container != null) {
                        container.addView(view);
                    }
                    onViewCreated(view, null);
                }
            } else {
                // The fragment goes straight from VIEW_CREATED to onResume with no onStart step,
                // unlike androidx, which calls onStart before onResume and onStop after onPause.
                onResume();
            }
            state++;
            childManager.moveTo(state);
        }
        while (state > target) {
            childManager.moveTo(state - 1);
            if (state == RESUMED) {
                onPause();
            } else if (state == VIEW_CREATED) {
                onDestroyView();
                if (view != null && view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                view = null;
            } else {
                onDestroy();
                onDetach();
                host = null;
            }
            state--;
        }
    }
}
