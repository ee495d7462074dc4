/*
 * Stand-in for androidx.appcompat.app.AppCompatActivity: a FragmentActivity that can take a
 * Toolbar as its action bar (through the platform's Activity.setActionBar, so its theme must have
 * no window action bar) and hands out that action bar as an ActionBar.
 */
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** The activity's action bar, or null where it has none. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }
}
