/*
 * Wraps a context in the theme overlay that materialThemeOverlay names, read through the view's
 * attributes, default style attribute and default style resource. c gets that id from b and
 * returns the context unchanged when the id is 0 or the context is already a ContextThemeWrapper
 * on that theme. Otherwise it wraps the context with the overlay and then force-applies the theme
 * that a reads, so a theme set on the view wins over the overlay.
 */
package com.google.android.material.theme.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class a_2 {
    private static final int[] a = {android.R.attr.theme, R.attr.theme};
    private static final int[] b = {R.attr.materialThemeOverlay};

    private static int a(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, a);
        int themeId = ta.getResourceId(0, 0);
        int appTheme = ta.getResourceId(1, 0);
        ta.recycle();
        // android:theme wins over the app theme attribute; 0 means neither is set, and c then
        // skips applyStyle.
        return themeId == 0 ? appTheme : themeId;
    }

    private static int b(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, b, defStyleAttr, defStyleRes);
        int overlayThemeId = ta.getResourceId(0, 0);
        ta.recycle();
        return overlayThemeId;
    }

    public static Context c(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int overlayId = b(context, attrs, defStyleAttr, defStyleRes);
        boolean hasOverlay = context instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) context).getThemeResId() == overlayId;
        if (overlayId == 0 || hasOverlay) {
            return context;
        }
        ContextThemeWrapper themedContextWrapper = new ContextThemeWrapper(context, overlayId);
        int themeId = a(context, attrs);
        if (themeId != 0) {
            themedContextWrapper.getTheme().applyStyle(themeId, true);
        }
        return themedContextWrapper;
    }
}
