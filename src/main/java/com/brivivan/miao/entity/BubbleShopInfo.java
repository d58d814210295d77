/*
 * Describes one shop bubble by an integer id, an integer type and a preview string; the class is
 * Serializable, so instances can travel through Java serialization.
 */
package com.brivivan.miao.entity;

import java.io.Serializable;

public class BubbleShopInfo implements Serializable {

    private int bubble_id;
    private int bubble_type;
    /**
     * The preview is kept as a plain string; nothing here checks its form.
     */
    private String bubble_preview;

    public int getBubble_id() {
        return bubble_id;
    }

    public void setBubble_id(int bubble_id) {
        this.bubble_id = bubble_id;
    }

    public int getBubble_type() {
        return bubble_type;
    }

    public void setBubble_type(int bubble_type) {
        this.bubble_type = bubble_type;
    }

    public String getBubble_preview() {
        return bubble_preview;
    }

    public void setBubble_preview(String bubble_preview) {
        this.bubble_preview = bubble_preview;
    }

    /**
     * bubble_type is printed between quotes although it is an int, so the output reads like
     * bubble_type='2'.
     */
    @Override
    public String toString() {
        return "BubbleShopInfo{" +
                "bubble_id=" + bubble_id +
                ", bubble_type='" + bubble_type + '\'' +
                ", bubble_preview='" + bubble_preview + '\'' +
                '}';
    }
}
