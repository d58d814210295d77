/*
 * Describes one membership offer (id, name, float price, valid days, like times and back times)
 * and defines two groups of int codes as public constants. The codes are plain ints, not an enum,
 * so nothing stops a field or argument from holding a value outside them, and the class never
 * reads the constants itself. toString prints the six offer fields and quotes name.
 */
package com.brivivan.miao.entity;

/**
 * SweetMiao: com.brivivan.miao.entity.VipInfo
 * <p/>
 * 会员信息
 */
public class VipInfo extends BaseInfo {
    /**
     * The two like-type groups use separate ranges, 101 to 103 and 201 to 203, so no code is
     * shared between them.
     */
    public static final int LIKE_TYPE_20 = 101;
    public static final int LIKE_TYPE_60 = 102;
    public static final int LIKE_TYPE_120 = 103;
    public static final int SUPER_LIKE_TYPE_1 = 201;
    public static final int SUPER_LIKE_TYPE_3 = 202;
    public static final int SUPER_LIKE_TYPE_6 = 203;

    /**
     * The VIP type codes run from 0 to 3 and overlap no like-type code; 0 equals the default of an
     * unset int field.
     */
    public static final int VIP_TYPE_NORMAL = 0;
    public static final int VIP_TYPE_LIEHUO = 1;
    public static final int VIP_TYPE_GLORIOUS = 2;
    public static final int VIP_TYPE_REIGN = 3;

    private int id;
    private String name;
    private float price;
    private int valid_days;
    private int like_times;

    private int back_times;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getValid_days() {
        return valid_days;
    }

    public void setValid_days(int valid_days) {
        this.valid_days = valid_days;
    }

    public int getLike_times() {
        return like_times;
    }

    public void setLike_times(int like_times) {
        this.like_times = like_times;
    }

    public int getBack_times() {
        return back_times;
    }

    public void setBack_times(int back_times) {
        this.back_times = back_times;
    }

    @Override
    public String toString() {
        return "VipInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", price=" + price +
                ", valid_days=" + valid_days +
                ", like_times=" + like_times +
                ", back_times=" + back_times +
                '}';
    }
}
