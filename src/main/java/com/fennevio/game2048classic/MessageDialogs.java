package com.fennevio.game2048classic;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

public class MessageDialogs {

    /**
     * Creates a scrollable view containing text loaded from a resource ID
     * @param resId Resource ID to load
     */
    public static ScrollView createScrollMessageFromRes(Context context, int resId) {
        // An unknown resource id makes getString throw.
        Resources res = context.getResources();
        String msg = res.getString(resId);

        return createScrollMessage(context, msg);
    }

    /**
     * Creates a scrollable view containing the given message
     * @param msg Text to display in the view
     */
    public static ScrollView createScrollMessage(Context context, String msg) {

        TextView messageView = new TextView(context);
        messageView.setText(msg);
        // Padding is in raw pixels and text is in sp, so the padding does not follow the user's
        // font scale.
        int pad = 20;
        messageView.setPadding(pad, pad, pad, pad);
        float textSize = 19;
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Multi-line so long text wraps and scrolls inside the ScrollView.
        messageView.setSingleLine(false);

        ScrollView scrollView = new ScrollView(context);
        // A ScrollView takes only one direct child.
        scrollView.addView(messageView);

        return scrollView;
    }
}
