/*
 * Holds a single public static, non-final int field, iconResId.
 */
package app.resources2;

public abstract class ImageResources {
    public static int iconResId = 2131230885;
}
