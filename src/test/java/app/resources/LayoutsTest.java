/*
 * Collects resource ids by reflection from the id holder classes and adds a few through R by hand.
 * Layouts are inflated into a throwaway parent, menus into a fresh PopupMenu, and drawables are
 * loaded through the context. Any failure is reported under the resource's entry name.
 */
package app.resources;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import resources.R;

/** Every layout, menu and drawable the code names inflates or loads from the aapt-made resources. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /**
     * Reads every public static int field of the class, skipping names that start with id7f.
     * getInt(null) works because the fields are static. getFields has no defined order, so nothing
     * here depends on order.
     */
    private static List<Integer> named(Class<?> ids) throws IllegalAccessException {
        List<Integer> list = new ArrayList<>();
        for (Field f : ids.getFields()) {
            if (!f.getName().startsWith("id7f")) {
                list.add(f.getInt(null));
            }
        }
        return list;
    }

    @Test
    public void everyNamedLayoutInflates() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<Integer> layouts = named(LayoutIds.class);
        // Three more layouts are checked through R directly, besides the collected ids.
        layouts.add(R.layout.activity_ruletest);
        layouts.add(R.layout.activity_settings);
        layouts.add(R.layout.planet_list_item);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int id : layouts) {
            // A FrameLayout parent with attachToRoot false lets layout params resolve without
            // adding the view anywhere.
            View view = inflater.inflate(id, new FrameLayout(context), false);
            // The entry name is the failure message, so a broken resource is named in the report.
            assertNotNull(context.getResources().getResourceEntryName(id), view);
        }
    }

    @Test
    public void everyNamedMenuAndDrawableLoads() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<Integer> menus = named(MenuIds.class);
        menus.add(R.menu.game_menu);
        for (int id : menus) {
            // A new PopupMenu for each id keeps one menu's items from counting for the next.
            PopupMenu popup = new PopupMenu(context, new View(context));
            popup.getMenuInflater().inflate(id, popup.getMenu());
            // An empty menu counts as a failure.
            assertTrue(context.getResources().getResourceEntryName(id), popup.getMenu().size() > 0);
        }
        for (int id : named(DrawableIds.class)) {
            assertNotNull(context.getResources().getResourceEntryName(id), context.getDrawable(id));
        }
        // The large notification icon must also decode as a bitmap; decodeResource returns null
        // when the resource is not in a bitmap format.
        assertNotNull(BitmapFactory.decodeResource(context.getResources(), DrawableIds.notificationLargeIcon));
    }
}
