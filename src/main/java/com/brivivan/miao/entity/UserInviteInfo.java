/*
 * Carries a user's invite and sharing data: a glory grade name, four share strings (url, picture,
 * title and description), two invite counts and two more grade names. Each getter returns the
 * field as stored, and each setter overwrites it without checks. The String fields start as null
 * and the counts as 0, and toString prints all nine fields of this class, quoting each String.
 */
package com.brivivan.miao.entity;

/**
 * 用户邀请信息
 */

public class UserInviteInfo extends BaseInfo {

    /**
     * 荣耀等级全称
     */
    private String glory_grade_fullname;
    /**
     * 可传播到社交平台的url
     */
    private String share_url;
    /**
     * 可传播到社交平台的图片
     */
    private String share_pic;
    /**
     * 推广标题
     */
    private String share_title;
    /**
     * 推广的描述
     */
    private String share_desc;

    /**
     * 总共邀请、假设的数量
     */
    private int invite_all_num;

    /**
     * 已经邀请的人数
     */
    private int have_invite_num;

    /**
     * 下一级，高一级荣耀等级
     */
    private String invite_orth_glory_fullname;

    /**
     * 我的荣耀等级
     */
    private String my_invite_glory_fullname;

    public String getGlory_grade_fullname() {
        return glory_grade_fullname;
    }

    public void setGlory_grade_fullname(String glory_grade_fullname) {
        this.glory_grade_fullname = glory_grade_fullname;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_pic() {
        return share_pic;
    }

    public void setShare_pic(String share_pic) {
        this.share_pic = share_pic;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public void setShare_desc(String share_desc) {
        this.share_desc = share_desc;
    }

    /**
     * invite_all_num and have_invite_num are independent ints, and nothing keeps have_invite_num
     * at or below invite_all_num, so a remaining count taken as their difference can go negative,
     * e.g. 3 minus 5 gives -2.
     */
    public int getInvite_all_num() {
        return invite_all_num;
    }

    public void setInvite_all_num(int invite_all_num) {
        this.invite_all_num = invite_all_num;
    }

    public int getHave_invite_num() {
        return have_invite_num;
    }

    public void setHave_invite_num(int have_invite_num) {
        this.have_invite_num = have_invite_num;
    }

    /**
     * invite_orth_glory_fullname and my_invite_glory_fullname are separate from
     * glory_grade_fullname, and no code here keeps the three names consistent.
     */
    public String getInvite_orth_glory_fullname() {
        return invite_orth_glory_fullname;
    }

    public void setInvite_orth_glory_fullname(String invite_orth_glory_fullname) {
        this.invite_orth_glory_fullname = invite_orth_glory_fullname;
    }

    public String getMy_invite_glory_fullname() {
        return my_invite_glory_fullname;
    }

    public void setMy_invite_glory_fullname(String my_invite_glory_fullname) {
        this.my_invite_glory_fullname = my_invite_glory_fullname;
    }

    /**
     * Wraps each String in single quotes, so a null field prints as 'null', while the two counts
     * print bare.
     */
    @Override
    public String toString() {
        return "UserInviteInfo{" +
                "glory_grade_fullname='" + glory_grade_fullname + '\'' +
                ", share_url='" + share_url + '\'' +
                ", share_pic='" + share_pic + '\'' +
                ", share_title='" + share_title + '\'' +
                ", share_desc='" + share_desc + '\'' +
                ", invite_all_num=" + invite_all_num +
                ", have_invite_num=" + have_invite_num +
                ", invite_orth_glory_fullname='" + invite_orth_glory_fullname + '\'' +
                ", my_invite_glory_fullname='" + my_invite_glory_fullname + '\'' +
                '}';
    }
}
