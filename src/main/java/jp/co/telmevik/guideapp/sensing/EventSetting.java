/*
 * Holds event-sending settings: the enter-region mode (1 sends each, 2 merges with the next), the
 * timer interval and repeat count, and whether exit events are sent.
 */
package jp.co.telmevik.guideapp.sensing;

public class EventSetting {
    //OnEnterRegionモードが「EventSend_Each」の場合
    public static final int OnEnterRegionModeSendEach = 1;
    //OnEnterRegionモードが「EventSend_MergeNext」の場合
    public static final int OnEnterRegionModeMergeNext = 2;

    //Enterイベント送信モード。
    public int on_enter_region_mode;
    //Timerイベント送信間隔。
    public double timer_interval;
    //Timerイベント送信回数。
    public int timer_repeat;
    //Exitイベント送信する・しないコード。
    public boolean is_send_on_exit;

}
