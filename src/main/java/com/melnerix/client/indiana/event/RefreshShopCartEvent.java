package com.melnerix.client.indiana.event;

/**
 * 只做刷新用，无其他作用
 *
 */
public class RefreshShopCartEvent {

    /**
     * The text is carried but no subscriber reads it; the event itself is the refresh signal.
     */
    private String text;

    public RefreshShopCartEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
