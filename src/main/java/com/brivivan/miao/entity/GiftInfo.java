/*
 * Read-only gift record with an int id and diamond count plus text for images, colors and guide
 * words; without setters, values come from outside the class.
 */
package com.brivivan.miao.entity;

import java.io.Serializable;

/**
 * 礼物
 */
public class GiftInfo implements Serializable {
    private int id;
    private String name;
    private String pic;
    private String preview;
    private String background;
    /**
     * Kept as a string; turning it into a color is left to the caller.
     */
    private String background_color;
    private String guide_words;
    private int diamond;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getPreview() {
        return preview;
    }

    public String getBackground() {
        return background;
    }

    public String getBackground_color() {
        return background_color;
    }

    public String getGuide_words() {
        return guide_words;
    }

    public int getDiamond() {
        return diamond;
    }
}
