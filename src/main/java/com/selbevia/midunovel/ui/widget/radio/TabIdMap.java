/*
 * Holds static tables that link ten tab button ids to the ids of each tab's animation view and
 * title view, plus a factory for a stack of the same ten button ids. MDTabRadioGroup pops ids from
 * that stack for buttons without an id, and MDTabRadioButton looks its children's ids up here when
 * its own id is set. The static block fills both maps on first use of the class.
 */
package com.selbevia.midunovel.ui.widget.radio;

import com.selbevia.midunovel.ui.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * 配置类，记录了Tab按钮ID与各控件ID的映射关系
 */
public class TabIdMap {
    /**
     * These map a button id to its icon view id and a button id to its title view id; the keys
     * match those in createIdStack.
     */
    private static Map<Integer, Integer> indicatorIds;
    private static Map<Integer, Integer> titleIds;

    static {
        initIndicatorIds();
        initTitleIds();
    }

    private static void initIndicatorIds() {
        indicatorIds = new HashMap<>();
        // Each entry pairs button_N with a_N, the id the button gives its animation view.
        indicatorIds.put(R.id.md_tab_radio_button_1, R.id.md_tab_radio_button_a_1);
        indicatorIds.put(R.id.md_tab_radio_button_2, R.id.md_tab_radio_button_a_2);
        indicatorIds.put(R.id.md_tab_radio_button_3, R.id.md_tab_radio_button_a_3);
        indicatorIds.put(R.id.md_tab_radio_button_4, R.id.md_tab_radio_button_a_4);
        indicatorIds.put(R.id.md_tab_radio_button_5, R.id.md_tab_radio_button_a_5);
        indicatorIds.put(R.id.md_tab_radio_button_6, R.id.md_tab_radio_button_a_6);
        indicatorIds.put(R.id.md_tab_radio_button_7, R.id.md_tab_radio_button_a_7);
        indicatorIds.put(R.id.md_tab_radio_button_8, R.id.md_tab_radio_button_a_8);
        indicatorIds.put(R.id.md_tab_radio_button_9, R.id.md_tab_radio_button_a_9);
        indicatorIds.put(R.id.md_tab_radio_button_10, R.id.md_tab_radio_button_a_10);
    }


    private static void initTitleIds() {
        titleIds = new HashMap<>();
        titleIds.put(R.id.md_tab_radio_button_1, R.id.md_tab_radio_button_t_1);
        titleIds.put(R.id.md_tab_radio_button_2, R.id.md_tab_radio_button_t_2);
        titleIds.put(R.id.md_tab_radio_button_3, R.id.md_tab_radio_button_t_3);
        titleIds.put(R.id.md_tab_radio_button_4, R.id.md_tab_radio_button_t_4);
        titleIds.put(R.id.md_tab_radio_button_5, R.id.md_tab_radio_button_t_5);
        titleIds.put(R.id.md_tab_radio_button_6, R.id.md_tab_radio_button_t_6);
        titleIds.put(R.id.md_tab_radio_button_7, R.id.md_tab_radio_button_t_7);
        titleIds.put(R.id.md_tab_radio_button_8, R.id.md_tab_radio_button_t_8);
        titleIds.put(R.id.md_tab_radio_button_9, R.id.md_tab_radio_button_t_9);
        titleIds.put(R.id.md_tab_radio_button_10, R.id.md_tab_radio_button_t_10);
    }


    public static int getIndicatorId(int checkedId) {
        // get returns null for an unmapped id, which becomes -1 here instead of failing when
        // unboxed.
        Integer integer = indicatorIds.get(checkedId);
        return integer == null ? -1 : integer;
    }

    public static int getTitleId(int checkedId) {
        Integer integer = titleIds.get(checkedId);
        return integer == null ? -1 : integer;
    }

    /**
     * A new stack is built on each call, so each group owns its pool; pushing 10 down to 1 leaves
     * button_1 on top, so it is popped first.
     */
    public static Stack<Integer> createIdStack() {
        Stack<Integer> idPool = new Stack<>();
        idPool.add(R.id.md_tab_radio_button_10);
        idPool.add(R.id.md_tab_radio_button_9);
        idPool.add(R.id.md_tab_radio_button_8);
        idPool.add(R.id.md_tab_radio_button_7);
        idPool.add(R.id.md_tab_radio_button_6);
        idPool.add(R.id.md_tab_radio_button_5);
        idPool.add(R.id.md_tab_radio_button_4);
        idPool.add(R.id.md_tab_radio_button_3);
        idPool.add(R.id.md_tab_radio_button_2);
        idPool.add(R.id.md_tab_radio_button_1);
        return idPool;
    }

}
