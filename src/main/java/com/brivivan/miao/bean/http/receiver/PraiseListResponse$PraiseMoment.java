package com.brivivan.miao.bean.http.receiver;

public class PraiseListResponse$PraiseMoment implements java.io.Serializable {
    private int id;
    private String img;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
