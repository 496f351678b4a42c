package com.selbevia.evan.browser.bean;

/**
 * Title bar style a page asks for through the JS bridge (navigationBarStyle): the title, the
 * white style, and an option menu whose tap calls the page's handler named by register.
 */
public class JsTitleBean {

    private String title;

    private boolean whitStyle;

    private OptionMenu setOptionMenu;

    public String getTitle() {
        return title;
    }

    public boolean isWhitStyle() {
        return whitStyle;
    }

    public OptionMenu getSetOptionMenu() {
        return setOptionMenu;
    }

    public static class OptionMenu {

        private String name;

        private String register;

        public String getName() {
            return name;
        }

        public String getRegister() {
            return register;
        }
    }
}
