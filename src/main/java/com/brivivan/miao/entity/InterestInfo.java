/*
 * Describes one interest subcategory: its name in interest_class, its integer id and the list of
 * InterestContent items under it, matching the JSON shape shown in the field comment. The class
 * also defines ten category codes from 1 to 10 as public int constants. It is Serializable, so
 * instances can travel through Java serialization.
 */
package com.brivivan.miao.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The category codes are plain ints with no enum around them, so a field meant to hold one can
 * carry any int; nothing here checks a value against the range 1 to 10.
 */
public class InterestInfo implements Serializable
{
    /**
     * 兴趣分类--旅游
     */
    public static final int INTEREST_TYPE_AIRPLANE = 1;

    /**
     * 兴趣分类--美食
     */
    public static final int INTEREST_TYPE_FOOD = 2;

    /**
     * 兴趣分类--宠物
     */
    public static final int INTEREST_TYPE_PET = 3;

    /**
     * 兴趣分类--运动
     */
    public static final int INTEREST_TYPE_SPORT = 4;

    /**
     * 兴趣分类--音乐
     */
    public static final int INTEREST_TYPE_MUSIC = 5;
  /**
     * 兴趣分类--书籍
     */
    public static final int INTEREST_TYPE_BOOK = 6;

    /**
     * 兴趣分类--电影
     */
    public static final int INTEREST_TYPE_MOVIE = 7;

    /**
     * 兴趣分类--品牌
     */
    public static final int INTEREST_TYPE_BRAND = 8;


    /**
     * 兴趣分类--游戏
     */
    public static final int INTEREST_TYPE_GAME = 9;

    /**
     * 兴趣分类--歌手
     */
    public static final int INTEREST_TYPE_SINGER = 10;

    /**
     * {
     "interest_class": "兴趣小类别名称",
     "id": 111,
     "content": [
     {
     "id": 111,
     "name": "兴趣内容名",
     "type": 1,
     "sync": "互通status,1互通,其他不互通",
     "sub_type": "兴趣小类id"
     }, {
     "id": 222,
     "name": "兴趣内容名",
     "type": 1,
     "sync": "互通status",
     "sub_type": "兴趣小类id"
     }
     ]
     }
     */
    private String interest_class;
    /**
     * id identifies the subcategory itself; each content item in the example carries its own
     * separate id.
     */
    private int id;
    /**
     * getContent returns this same list, null if never assigned, so a caller's edits change this
     * object.
     */
    private ArrayList<InterestContent> content;

    public String getInterest_class()
    {
        return interest_class;
    }

    public void setInterest_class(String interest_class)
    {
        this.interest_class = interest_class;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public ArrayList<InterestContent> getContent()
    {
        return content;
    }

    public void setContent(ArrayList<InterestContent> content)
    {
        this.content = content;
    }

    /**
     * content is printed through each InterestContent's own toString.
     */
    @Override
    public String toString()
    {
        return "InterestInfo{" +
                "interest_class='" + interest_class + '\'' +
                ", id=" + id +
                ", content=" + content +
                '}';
    }
}
