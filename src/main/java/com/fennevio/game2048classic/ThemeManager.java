/*
 * Reads the theme name once from the "pref_theme" preference and derives tinted drawables and
 * colors from it. The classic theme returns resources untouched. Neon replaces each drawable's
 * color with a per-drawable color through SRC_IN. Other themes multiply value-tile drawables by
 * their color, brightened or darkened by whether the name contains "light", and multiply every
 * other drawable by the theme's base color. applyWindowTheme then colors the status bar and action
 * bar with shades of that base color.
 */
package com.fennevio.game2048classic;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

public class ThemeManager {
    /**
     * Cast to AppCompatActivity in applyWindowTheme, so that call needs an activity context.
     */
    private Context context;

    /**
     * Read once in the constructor; a later change to the preference is seen only by a new
     * instance.
     */
    private String theme;

    /**
     * Lists only the value tiles from 2 to 2048. The empty-cell and 4096 drawables are not in it,
     * so tinted non-neon themes give them the base color.
     */
    private static final int[] cellDrawableIds = {
            R.drawable.cell_rectangle_2,
            R.drawable.cell_rectangle_4,
            R.drawable.cell_rectangle_8,
            R.drawable.cell_rectangle_16,
            R.drawable.cell_rectangle_32,
            R.drawable.cell_rectangle_64,
            R.drawable.cell_rectangle_128,
            R.drawable.cell_rectangle_256,
            R.drawable.cell_rectangle_512,
            R.drawable.cell_rectangle_1024,
            R.drawable.cell_rectangle_2048
    };

    public ThemeManager(Context context) {
        this.context = context;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.theme = preferences.getString("pref_theme", "classic");
    }

    /**
     * Scales the theme's base color by the fraction; applyWindowTheme uses 0.2 for the status bar
     * and 0.4 for the action bar.
     */
    private int getThemeShade(float fraction) {
        return scaleBrightness(getThemeBaseColor(), fraction);
    }

    /**
     * Only the HSV value channel changes: a value of 0.8 scaled by 0.7 becomes 0.56, while hue and
     * saturation stay the same.
     */
    private int scaleBrightness(int color, float fraction) {
        float[] hsvColor = new float[3];
        Color.colorToHSV(color, hsvColor);
        hsvColor[2] *= fraction;
        return Color.HSVToColor(hsvColor);
    }

    /**
     * Any id not listed, including the 4096 rectangle, falls back to black.
     */
    private int getCellColor(int resId) {
        switch (resId) {
            case R.drawable.cell_rectangle_2:
                return 0xFF9600FF;
            case R.drawable.cell_rectangle_4:
                return 0xFFF0145A;
            case R.drawable.cell_rectangle_8:
                return 0xFFFFC91B;
            case R.drawable.cell_rectangle_16:
                return 0xFF00C419;
            case R.drawable.cell_rectangle_32:
                return 0xFF0095D6;
            case R.drawable.cell_rectangle_64:
                return 0xFFCE007B;
            case R.drawable.cell_rectangle_128:
                return 0xFFFF5518;
            case R.drawable.cell_rectangle_256:
                return 0xFF29D7A5;
            case R.drawable.cell_rectangle_512:
                return 0xFF3C14AE;
            case R.drawable.cell_rectangle_1024:
                return 0xFFFF0024;
            case R.drawable.cell_rectangle_2048:
                return 0xFF41046A;
            case R.drawable.cell_rectangle:
                return 0xFF373737;
            default:
                return Color.BLACK;
        }
    }

    /**
     * Unknown names fall through to the same black as classic.
     */
    private int getThemeBaseColor() {
        switch (theme) {
            case "neon":
                return 0xFF444444;
            case "darkpink":
                return 0xFFFF0066;
            case "darkpurple":
                return 0xFFA02C89;
            case "darkblue":
                return 0xFF3737C8;
            case "darkcyan":
                return 0xFF00D4AA;
            case "darkgreen":
                return 0xFF00AA44;
            case "darkorange":
                return 0xFFFF6600;
            case "darkgray":
                return 0xFF808080;
            case "darkyellow":
                return 0xFFFFCC00;
            case "lightpink":
                return 0xFFFFAACC;
            case "lightpurple":
                return 0xFFD400AA;
            case "lightblue":
                return 0xFFAAEEFF;
            case "lightcyan":
                return 0xFFAFE9DD;
            case "lightgreen":
                return 0xFF80FF80;
            case "lightorange":
                return 0xFFFFCCAA;
            case "lightgray":
                return 0xFFCCCCCC;
            case "lightyellow":
                return 0xFFFFEEAA;
            case "classic":
            default:
                return Color.BLACK;
        }
    }

    /**
     * A new Drawable is loaded on each call and the filter is set on that instance, so GameView
     * gets a separately filtered drawable for each slot.
     */
    public Drawable getThemedDrawable(int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        if (!isClassicTheme()) {
            int colorFilter;
            PorterDuff.Mode filterMode;
            if (isNeonTheme()) {
                colorFilter = getCellColor(resId);
                filterMode = PorterDuff.Mode.SRC_IN;
            } else {
                if (isCellDrawable(resId)) {
                    // Any theme name containing "light" brightens the cell color by 1.5; every
                    // other name darkens it to 0.7.
                    if (theme.contains("light")) {
                        colorFilter = scaleBrightness(getCellColor(resId), 1.5f);
                    } else {
                        colorFilter = scaleBrightness(getCellColor(resId), 0.7f);
                    }
                } else {
                    colorFilter = getThemeBaseColor();
                }
                filterMode = PorterDuff.Mode.MULTIPLY;
            }
            drawable.setColorFilter(colorFilter, filterMode);
        }
        return drawable;
    }

    /**
     * Classic returns before touching the window. The status bar color is set only on API 21 and
     * up, while the action bar is recolored on every version.
     */
    public void applyWindowTheme() {
        AppCompatActivity activity = (AppCompatActivity) context;

        if (isClassicTheme()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(getThemeShade(0.2f));
        }

        activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getThemeShade(.4f)));
    }

    public int getBackgroundColor() {
        int backgroundColor;
        if (isClassicTheme()) {
            backgroundColor =
                    context.getResources().getColor(R.color.background);
        } else if (isNeonTheme()) {
            backgroundColor = 0xFF444444;
        } else {
            if (theme.contains("light")) {
                backgroundColor = getThemeShade(0.9f);
            } else {
                backgroundColor = getThemeShade(0.5f);
            }
        }
        return backgroundColor;
    }

    /**
     * A linear scan over the value-tile ids.
     */
    public boolean isCellDrawable(int resId) {
        for (int id : cellDrawableIds) {
            if (id == resId) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null theme counts as classic, so the classic branches also cover a stored null.
     */
    public boolean isClassicTheme() {
        return theme == null || theme.equals("classic");
    }

    public boolean isNeonTheme() {
        return theme != null && theme.equals("neon");
    }

    public int getLightTextColor() {
        int textColor;
        if (isClassicTheme()) {
            textColor = context.getResources().getColor(R.color.text_white);
        } else {
            textColor = Color.WHITE;
        }
        return textColor;
    }

    /**
     * Non-classic themes use a fixed color constant in place of the text_black resource.
     */
    public int getDarkTextColor() {
        int textColor;
        if (isClassicTheme()) {
            textColor = context.getResources().getColor(R.color.text_black);
        } else {
            textColor = 0xFFEEEEEE;
        }
        return textColor;
    }

    public int getLabelColor() {
        int textColor;
        if (isClassicTheme()) {
            textColor = context.getResources().getColor(R.color.text_brown);
        } else {
            textColor = Color.WHITE;
        }
        return textColor;
    }
}
