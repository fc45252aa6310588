/*
 * Holds integer resource identifiers as compile-time constants in three nested holders: Attr for
 * attribute ids, Id for view and tag ids, and Styleable for arrays of attribute ids paired with
 * index constants. Each Styleable index constant is a position in the array whose name it starts
 * with. Code that reads attributes through such an array finds each value by that position.
 * Several Attr numbers reappear inside the Styleable arrays, so both places must carry the same
 * values. There are no methods or mutable state, only static final fields.
 */
package android.support.resources;

public final class ResourceIds {
    /**
     * Attribute identifiers; the same numbers are repeated inside the Styleable arrays, for
     * example fontProviderAuthority 2130903157 is element 0 of FontFamily.
     */
    public static final class Attr {
        public static final int font = 2130903155;
        public static final int fontProviderAuthority = 2130903157;
        public static final int fontProviderCerts = 2130903158;
        public static final int fontProviderFetchStrategy = 2130903159;
        public static final int fontProviderFetchTimeout = 2130903160;
        public static final int fontProviderPackage = 2130903161;
        public static final int fontProviderQuery = 2130903162;
        public static final int fontStyle = 2130903163;
        public static final int fontVariationSettings = 2130903164;
        public static final int fontWeight = 2130903165;
        public static final int ttcIndex = 2130903299;
        public static final int alpha = 2130903079;
    }

    /**
     * Identifiers for views and view tags; these are standalone constants with no array or index
     * constant tying them to the Styleable entries.
     */
    public static final class Id {
        public static final int action_container = 2131230734;
        public static final int action_divider = 2131230736;
        public static final int action_image = 2131230737;
        public static final int action_text = 2131230743;
        public static final int actions = 2131230744;
        public static final int async = 2131230750;
        public static final int blocking = 2131230752;
        public static final int chronometer = 2131230760;
        public static final int forever = 2131230779;
        public static final int icon = 2131230783;
        public static final int icon_group = 2131230784;
        public static final int info = 2131230790;
        public static final int italic = 2131230791;
        public static final int line1 = 2131230793;
        public static final int line3 = 2131230794;
        public static final int normal = 2131230809;
        public static final int notification_background = 2131230810;
        public static final int notification_main_column = 2131230811;
        public static final int notification_main_column_container = 2131230812;
        public static final int right_icon = 2131230819;
        public static final int right_side = 2131230820;
        public static final int text = 2131230853;
        public static final int text2 = 2131230854;
        public static final int time = 2131230857;
        public static final int title = 2131230858;
        public static final int tag_transition_group = 2131230850;
        public static final int tag_unhandled_key_event_manager = 2131230851;
        public static final int tag_unhandled_key_listeners = 2131230852;
    }

    /**
     * Each int[] here lists attribute ids in a fixed order, and each int constant that follows it
     * is a position in that array, not an attribute id itself.
     */
    public static final class Styleable {
        /**
         * Index 2 holds 2130903079, the same number as Attr.alpha, which is why
         * ColorStateListItem_alpha is 2; the two leading entries are reached through the android_
         * index constants below.
         */
        public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 2130903079};
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int ColorStateListItem_alpha = 2;
        /**
         * Six entries in the same order as the Attr font provider ids 2130903157 to 2130903162, so
         * FontFamily_fontProviderQuery = 5 reads the last one.
         */
        public static final int[] FontFamily = new int[]{2130903157, 2130903158, 2130903159, 2130903160, 2130903161, 2130903162};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        /**
         * The first five entries are reached by the android_ indices, whose numbers are not in
         * name order (fontWeight is 1, fontStyle is 2). Entries 5 to 9 match Attr.font, fontStyle,
         * fontVariationSettings, fontWeight and ttcIndex in that order.
         */
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903155, 2130903163, 2130903164, 2130903165, 2130903299};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        /**
         * Twelve entries; the index constants below are declared alphabetically, so their values
         * jump around, for example startColor is 0 and endColor is 1 while centerColor is 7.
         */
        public static final int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;
        /**
         * Two entries, read by GradientColorItem_android_color at 0 and
         * GradientColorItem_android_offset at 1.
         */
        public static final int[] GradientColorItem = new int[]{16843173, 16844052};
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
    }
}
