/*
 * Enumerates the app's trackable actions, each constant holding a fixed string label;
 * Analytics.trackEvent and trackEventWithParams send both getLabel() and the constant's name() to
 * the agent, so renaming a constant or editing a label changes what gets reported.
 */
package unnamed;

/**
 * Events reported to the analytics agent, each with its event label.
 */
public enum AnalyticsEvent {

    点击拍摄("Taro_record"),
    点击相册("Taro_photo"),
    点击Actionseque("Taro_effect"),
    点击追踪按钮("Taro_track"),
    点击固件升级("Taro_firmware"),
    点击app升级("Taro_upgrade"),

    /**
     * Ten tutorial labels, numbered 1 to 10 to match the constant suffixes.
     */
    点击教程_1("Taro_tutorial_1"),
    点击教程_2("Taro_tutorial_2"),
    点击教程_3("Taro_tutorial_3"),
    点击教程_4("Taro_tutorial_4"),
    点击教程_5("Taro_tutorial_5"),
    点击教程_6("Taro_tutorial_6"),
    点击教程_7("Taro_tutorial_7"),
    点击教程_8("Taro_tutorial_8"),
    点击教程_9("Taro_tutorial_9"),
    点击教程_10("Taro_tutorial_10"),


    点击省电("Taro_Power_Saving"),
    点击10s("Taro_SmartCut_10s"),
    点击15s("Taro_SmartCut_15s"),
    点击60s("Taro_SmartCut_60s"),
    /**
     * The four music choices map to labels ending in 1 to 4, and the ACTION_ music constants below
     * follow the same pattern.
     */
    智能剪切_选择音乐_1("Taro_SmartCut_music_1"),
    智能剪切_选择音乐_2("Taro_SmartCut_music_2"),
    智能剪切_选择音乐_3("Taro_SmartCut_music_3"),
    智能剪切_选择音乐_4("Taro_SmartCut_music_4"),
    点击Facebook("Taro_share_facebook"),
    点击YouTube("Taro_share_youtube"),
    点击twitter("Taro_share_twitter"),
    点击微信("Taro_share_wechat"),
    点击朋友圈("Taro_share_timeline"),
    点击微博("Taro_share_weibo"),
    点击抖音("Taro_share_toki"),


    宣传视频("Taro_Actionseque_video"),
    点击关闭原声("Taro_Actionseque_original_sound"),
    ACTION_选择音乐_1("Taro_Actionseque_music_1"),
    ACTION_选择音乐_2("Taro_Actionseque_music_2"),
    ACTION_选择音乐_3("Taro_Actionseque_music_3"),
    ACTION_选择音乐_4("Taro_Actionseque_music_4"),
    拖拽关键帧("Taro_Actionseque_Keyframe"),
    点击画笔("Taro_Actionseque_brush"),
    点击橡皮擦("Taro_Actionseque_Eraser"),
    点击放大("Taro_Actionseque_ZoomIn"),
    点击缩小("Taro_Actionseque_ZoomOut");

    /**
     * Set once in the constructor and never reassigned.
     */
    private String label;

    AnalyticsEvent(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
