/*
 * Sets a view's background to one of several named styles, choosing between two ResourceIds
 * drawables by platform level. Each setter first checks that context and view are non-null; if
 * either is null, it returns without changing anything. It then calls isRippleSupported. On true
 * it loads the ripple drawable with the context theme and calls setBackground; on false it loads a
 * fallback drawable without a theme and calls setBackgroundDrawable. The methods share no state,
 * and the alias methods at the end only forward to these setters.
 */
package app.resource.background;

import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import app.resource.ResourceIds;

/**
 * Every member is static, so callers use BackgroundHelper.setX(context, view) without an instance.
 */
public class BackgroundHelper extends AppCompatActivity {

    /**
     * Returns true from API 21 up. A device reporting SDK_INT 19, for example, gets false, and
     * every setter then takes its fallback branch. The split follows Resources.getDrawable(int,
     * Resources.Theme), which exists from API 21, while the one-argument form and
     * setBackgroundDrawable also exist on older levels.
     */
    public static boolean isRippleSupported() {
        return android.os.Build.VERSION.SDK_INT >= 21;
    }

    /**
     * applyBackground, styleButton, styleTextView, styleBackButton and applyTypeface all end here.
     */
    public static void setPrimaryRedButtonBackground(Context context, View view) {
        if (context != null && view != null) {
            if (isRippleSupported())
                view.setBackground(context.getResources().getDrawable(ResourceIds.drawable_ripple_primary_red_btn, context.getTheme()));
            else
                view.setBackgroundDrawable(context.getResources().getDrawable(ResourceIds.drawable_ripple_primary_bg_btn));
        }
    }

    public static void setPrimaryRedButtonWithoutRoundedBackground(Context context, View view) {
        if (context != null && view != null) {
            if (isRippleSupported())
                view.setBackground(context.getResources().getDrawable(ResourceIds.drawable_ripple_primary_red_btn_without_rounded, context.getTheme()));
            else
                view.setBackgroundDrawable(context.getResources().getDrawable(ResourceIds.drawable_ripple_primary_bg_btn_without_rounded_layout));
        }
    }

    /**
     * styleActionButton forwards here, so below 21 it gets drawable_trans_yellow_btn.
     */
    public static void setYellowButtonBackground(Context context, View view) {
        if (context != null && view != null) {
            if (isRippleSupported())
                view.setBackground(context.getResources().getDrawable(ResourceIds.drawable_ripple_yellow_btn, context.getTheme()));
            else
                view.setBackgroundDrawable(context.getResources().getDrawable(ResourceIds.drawable_trans_yellow_btn));
        }
    }

    /**
     * setUnselectedBackground forwards here, giving drawable_home_gray_ripple on API 21+ or
     * drawable_group_item_active_layout below it.
     */
    public static void setHomeGrayBackground(Context context, View view) {
        if (context != null && view != null) {
            if (isRippleSupported())
                view.setBackground(context.getResources().getDrawable(ResourceIds.drawable_home_gray_ripple, context.getTheme()));
            else
                view.setBackgroundDrawable(context.getResources().getDrawable(ResourceIds.drawable_group_item_active_layout));
        }
    }

    /**
     * setSelectedBackground forwards here, giving drawable_home_red_ripple on API 21+ or
     * drawable_group_item_inactive_layout below it.
     */
    public static void setHomeRedBackground(Context context, View view) {
        if (context != null && view != null) {
            if (isRippleSupported())
                view.setBackground(context.getResources().getDrawable(ResourceIds.drawable_home_red_ripple, context.getTheme()));
            else
                view.setBackgroundDrawable(context.getResources().getDrawable(ResourceIds.drawable_group_item_inactive_layout));
        }
    }

    public static void setLastMinBuyYellowButtonBackground(Context context, View view) {
        if (context != null && view != null) {
            if (isRippleSupported())
                view.setBackground(context.getResources().getDrawable(ResourceIds.drawable_ripple_last_min_buy_yellow_btn, context.getTheme()));
            else
                view.setBackgroundDrawable(context.getResources().getDrawable(ResourceIds.drawable_trans_last_min_buy_yellow_btn));
        }
    }

    /**
     * Both styleView and styleLayout forward here.
     */
    public static void setHomeWhiteBackground(Context context, View view) {
        if (context != null && view != null) {
            if (isRippleSupported())
                view.setBackground(context.getResources().getDrawable(ResourceIds.drawable_home_white_ripple, context.getTheme()));
            else
                view.setBackgroundDrawable(context.getResources().getDrawable(ResourceIds.drawable_home_tran_selector));
        }
    }

    public static void setHomeWhiteRoundedBackground(Context context, View view) {
        if (context != null && view != null) {
            if (isRippleSupported())
                view.setBackground(context.getResources().getDrawable(ResourceIds.drawable_home_white_rounded_ripple, context.getTheme()));
            else
                view.setBackgroundDrawable(context.getResources().getDrawable(ResourceIds.drawable_white_corners_ripple_layout));
        }
    }

    public static void setWhiteSmokeActiveBackground(Context context, View view) {
        if (context != null && view != null) {
            if (isRippleSupported())
                view.setBackground(context.getResources().getDrawable(ResourceIds.drawable_white_smoke_active_ripple, context.getTheme()));
            else
                view.setBackgroundDrawable(context.getResources().getDrawable(ResourceIds.drawable_white_smoke_item_active_layout));
        }
    }

    // The screens call some of the setters above under these names.
    public static void setSelectedBackground(Context context, View view) { setHomeRedBackground(context, view); }
    public static void setUnselectedBackground(Context context, View view) { setHomeGrayBackground(context, view); }
    public static void styleView(Context context, View view) { setHomeWhiteBackground(context, view); }
    public static void styleLayout(Context context, View view) { setHomeWhiteBackground(context, view); }
    public static void applyBackground(Context context, View view) { setPrimaryRedButtonBackground(context, view); }
    public static void styleButton(Context context, View view) { setPrimaryRedButtonBackground(context, view); }
    /**
     * Forwards to setPrimaryRedButtonBackground, so it changes only the background of the given
     * view.
     */
    public static void styleTextView(Context context, View view) { setPrimaryRedButtonBackground(context, view); }
    public static void styleBackButton(Context context, View view) { setPrimaryRedButtonBackground(context, view); }
    /**
     * Like styleTextView, it only sets the red button background through
     * setPrimaryRedButtonBackground.
     */
    public static void applyTypeface(Context context, View view) { setPrimaryRedButtonBackground(context, view); }
    public static void styleActionButton(Context context, View view) { setYellowButtonBackground(context, view); }
}
