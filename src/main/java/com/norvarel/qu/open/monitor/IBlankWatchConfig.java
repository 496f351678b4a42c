/*
 * Supplies the monitor's settings. BlankPageMonitor.init looks up an implementation through
 * ServiceLocator and uses DEFAULT when none is found.
 */
package com.norvarel.qu.open.monitor;

import java.util.List;

public interface IBlankWatchConfig {

    /**
     * 检查模块是否打开
     */
    boolean enable();

    /**
     * @see com.norvarel.qu.open.monitor.BlankPageMonitor.BlankStrategy
     * @return 策略类型
     */
    int blankStrategy();

    /**
     * 加载过程检查是否超时的超时时间
     * @return ms
     */
    long blankTimeout();

    /**
     * 监听哪些url的白屏率
     */
    List<String> watchedUrls();

    /**
     * Gap between capture polls in ms; the monitor raises it to at least 100.
     */
    long blankCapturePollGap();

    /**
     * A capture is blank when its distinct color count is at or below this value.
     */
    int blankCaptureJudgeColorCount();

    /**
     * Disabled config: strategy 0 matches neither strategy, and with a null url list nothing is
     * counted or reported.
     */
    IBlankWatchConfig DEFAULT = new IBlankWatchConfig() {
        @Override
        public boolean enable() {
            return false;
        }

        @Override
        public int blankStrategy() {
            return 0;
        }

        @Override
        public long blankTimeout() {
            return 0;
        }

        @Override
        public List<String> watchedUrls() {
            return null;
        }

        @Override
        public long blankCapturePollGap() {
            return 0;
        }

        @Override
        public int blankCaptureJudgeColorCount() {
            return 0;
        }
    };
}
