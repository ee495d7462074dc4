/*
 * Stand-in for androidx.appcompat.view.menu.MenuBuilder: a Menu to inflate items into and read
 * them back, which is the platform's own menu (com.android.internal.view.menu.MenuBuilder).
 */
package androidx.appcompat.view.menu;

import android.content.Context;

public class MenuBuilder extends com.android.internal.view.menu.MenuBuilder {

    public MenuBuilder(Context context) {
        super(context);
    }
}
