package com.soltanex.android.application;

public final class R {

    public static final class attr {
        public static int styleResId = 2130969687;
    }

    public static final class color {
        public static int accent_material_light = 2131099674;
        public static int activityBackgroundColor = 2131099675;
        public static int advisoryColor = 2131099676;
        public static int alert = 2131099677;
        public static int blue = 2131099689;
        public static int card_background = 2131099704;
        public static int colorAccent = 2131099710;
        public static int colorAccent2 = 2131099711;
        public static int colorAccentDark = 2131099712;
        public static int colorBlackTransparent = 2131099713;
        public static int colorPrimary = 2131099714;
        public static int colorPrimaryDark = 2131099715;
        public static int colorPrimaryTransparent = 2131099716;
        public static int colorShade = 2131099717;
        public static int dark_grey = 2131099746;
        public static int dark_tint = 2131099747;
        public static int defaultListColor = 2131099750;
        public static int feedExpireTextColor = 2131099795;
        public static int floodWarning = 2131099796;
        public static int floodWarningBackground = 2131099797;
        public static int green = 2131099800;
        public static int griditem_text_color = 2131099801;
        public static int griditem_text_color_selected = 2131099802;
        public static int light_blue_200 = 2131099808;
        public static int light_blue_50 = 2131099809;
        public static int light_blue_600 = 2131099810;
        public static int light_blue_900 = 2131099811;
        public static int light_tint = 2131099812;
        public static int listitem_text_color = 2131099813;
        public static int listitem_text_color_selected = 2131099814;
        public static int mapButtonFocusedBackground = 2131100247;
        public static int marineWarning = 2131100250;
        public static int marineWarningBackground = 2131100251;
        public static int metGold = 2131100416;
        public static int primary_dark_material_dark = 2131100476;
        public static int primary_dark_material_dark_transparent = 2131100477;
        public static int primary_material_dark = 2131100479;
        public static int primary_material_medium = 2131100481;
        public static int productGrid = 2131100486;
        public static int red = 2131100488;
        public static int rowFocusedBackground = 2131100491;
        public static int rs_gray = 2131100492;
        public static int secondary_color_dark = 2131100493;
        public static int snowSquallWarning = 2131100500;
        public static int snowSquallWarningBackground = 2131100501;
        public static int soft_blue = 2131100502;
        public static int statementBackground = 2131100503;
        public static int statementColor = 2131100504;
        public static int statementDarkColor = 2131100505;
        public static int tab_normal = 2131100512;
        public static int thunderstormWarning = 2131100514;
        public static int thunderstormWarningBackground = 2131100515;
        public static int tier1DarkBlue = 2131100516;
        public static int tier2DarkGreen = 2131100517;
        public static int tier2Green = 2131100518;
        public static int toolbarIconColor = 2131100519;
        public static int toolbarIconColorSelected = 2131100520;
        public static int top_bar_black = 2131100523;
        public static int top_bar_blacker = 2131100524;
        public static int top_bar_gray = 2131100525;
        public static int top_bar_green = 2131100526;
        public static int top_bar_lighter = 2131100527;
        public static int top_bar_red = 2131100528;
        public static int top_bar_yellow = 2131100529;
        public static int tornadoWarning = 2131100530;
        public static int tornadoWarningBackground = 2131100531;
        public static int transparent = 2131100532;
        public static int transparentWhite = 2131100533;
        public static int warningColor = 2131100545;
        public static int watchColor = 2131100546;
        public static int white = 2131100547;
    }

    public static final class dimen {
        public static int listitem_regular = 2131165373;
    }

    public static final class drawable {
        public static int layer_popup_view = 2131230936;
        public static int listheader_background = 2131230946;
    }

    public static final class id {
        public static int determinateProgressBar = 2131296514;
        public static int dismissButton = 2131296525;
        public static int indeterminateProgressBar = 2131296699;
        public static int infoText = 2131296706;
        public static int integerComplete = 2131296713;
        public static int percentComplete = 2131296919;
        public static int popup = 2131296924;
        public static int rootLayout = 2131296960;
        public static int sectionedlist_header_title = 2131296991;
        public static int title = 2131297099;
    }

    public static final class layout {
        public static int info_popup = 2131492983;
        public static int listheader_sectioned = 2131492985;
        public static int popup_view_constrained = 2131493082;
    }

    public static final class string {
        public static int licensingErrorMsg = 2131886489;
        public static int licensingErrorTitle = 2131886490;
        public static int unlicensedBuyButton = 2131886848;
        public static int unlicensedDialogBody = 2131886849;
        public static int unlicensedDialogTitle = 2131886850;
        public static int unlicensedQuitButton = 2131886851;
    }

    public static final class styleable {
        public static int TriStateCheckBox_styleResId = 0;
        public static int[] TriStateCheckBox = {2130969687};
    }
}
