/*
 * Holds attribute id arrays, each paired with index constants that give the position of one
 * attribute's id within that array, the pairing read back after obtainStyledAttributes.
 */
package com.evririx.gamecamera;

public final class StyleableAttrs {

    public static final class Styleable {

        /**
         * Each index constant must equal its attribute's position in the array, so reordering an
         * array means renumbering its constants.
         */
        public static final int[] AdsAttrs = { 2130771971, 2130771972, 2130771973 };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;

        public static final int[] LoadingImageView =
                { 2130771974, 2130771975, 2130771976 };
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_circleCrop = 2;

        public static final int[] SignInButton =
                { 2130771977, 2130771978, 2130771979 };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;

        /**
         * Six ids, with matching indexes 0 to 5 below.
         */
        public static final int[] com_google_ads_AdView =
                { 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985 };
        public static final int com_google_ads_AdView_testing = 0;
        public static final int com_google_ads_AdView_backgroundColor = 1;
        public static final int com_google_ads_AdView_textColor = 2;
        public static final int com_google_ads_AdView_keywords = 3;
        public static final int com_google_ads_AdView_refreshInterval = 4;
        public static final int com_google_ads_AdView_isGoneWithoutAd = 5;

        /**
         * A single-entry array, so its only index is 0.
         */
        public static final int[] iconListDialog =
                { 2130771986 };
        public static final int iconListDialog_icons = 0;

        /**
         * Two ids, with index constants 0 and 1.
         */
        public static final int[] parameterPickerDialog =
                { 2130771987, 2130771988 };
        public static final int parameterPickerDialog_defaultParameter = 0;
        public static final int parameterPickerDialog_maxParameter = 1;
    }
}
