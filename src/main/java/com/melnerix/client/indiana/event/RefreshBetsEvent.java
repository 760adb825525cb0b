package com.melnerix.client.indiana.event;

/**
 * 只做刷新用，无其他作用
 *
 */
public class RefreshBetsEvent {

    /**
     * The text is carried but no subscriber reads it; the event itself is the refresh signal.
     */
    private String text;

    public RefreshBetsEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
