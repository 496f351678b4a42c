package com.norvarel.framework.ui;

/**
 * App-wide look of the framework widgets. Without a theme the widgets keep their own colors.
 */
public class AppUiConfig {

    /**
     * Colors of the framework widgets; 0 keeps a widget's own color.
     */
    public interface UiTheme {
        int getPrimaryTextColor();

        int getSecondaryTextColor();

        int getDividerColor();

        int getBottomDividerColor();
    }

    private static final AppUiConfig INSTANCE = new AppUiConfig();

    private UiTheme uiTheme;

    public static AppUiConfig getInstance() {
        return INSTANCE;
    }

    public void setUiTheme(UiTheme uiTheme) {
        this.uiTheme = uiTheme;
    }

    public UiTheme getUiTheme() {
        return uiTheme;
    }

    public UiTheme getThemeConfig() {
        return uiTheme;
    }
}
