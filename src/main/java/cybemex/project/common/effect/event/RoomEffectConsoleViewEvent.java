/*
 * Event that carries a type string and, optionally, a pop-window display listener. The
 * one-argument constructor leaves the listener null, so receivers must check getDisplayListener
 * before using it.
 */
package cybemex.project.common.effect.event;

import cybemex.project.voice.popwindow.PopWindowDisplayListener;

public class RoomEffectConsoleViewEvent {

    private String type;//是否展开，关闭

    private PopWindowDisplayListener displayListener;

    public RoomEffectConsoleViewEvent(String type) {
        this.type = type;
    }

    public RoomEffectConsoleViewEvent(String type, PopWindowDisplayListener displayListener) {
        this.type = type;
        this.displayListener = displayListener;
    }

    public String getType() {
        return type;
    }

    public PopWindowDisplayListener getDisplayListener() {
        return displayListener;
    }
}
