/*
 * Stores a name, age, distance, a list of image strings and an image count, all but the list as
 * strings.
 */
package com.brivivan.miao.entity;

import java.util.List;

public class CardMode extends BaseInfo {
    private String name;
    private String age;
    private String distance;
    private List<String> images;
    private String imageNum;
}
