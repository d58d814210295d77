/*
 * Maps interest-tag categories to their Android resources: each constant carries a text colour
 * resource and overrides getTagBg and getTitleIcon to give its tag background drawable and
 * title-bar icon. Numeric tag ids become constants through getById, and getId turns a constant
 * back into an id by switching on its colour resource, so the colour resource also acts as the
 * category's identity. Ids 1 to 10 round-trip this way, while NORMAL and JOB have no id in either
 * direction.
 */
package com.brivivan.miao.ui.interfaces;

import com.brivivan.miao.R;

public enum EColor {
    AIRPLANE(R.color.userinfo_item_airplane) {
        public int getTagBg() {
            return R.drawable.tag_airplane_bg;
        }

        public int getTitleIcon() {
            return R.mipmap.add_tag_airplane_bar_icon;
        }
    },

    FOOD(R.color.userinfo_item_food) {
        public int getTagBg() {
            return R.drawable.tag_food_bg;
        }

        public int getTitleIcon() {
            return R.mipmap.icon_food_bar;
        }
    },
    PET(R.color.userinfo_item_pet) {
        public int getTagBg() {
            return R.drawable.tag_pet_bg;
        }

        public int getTitleIcon() {
            return R.mipmap.icon_pet_bar;
        }
    },
    SPORT(R.color.userinfo_item_sport) {

        public int getTagBg() {
            return R.drawable.tag_sport_bg;
        }

        public int getTitleIcon() {
            return R.mipmap.icon_sport_bar;
        }
    },
    MUSIC(R.color.userinfo_item_music) {

        public int getTagBg() {
            return R.drawable.tag_music_bg;
        }

        public int getTitleIcon() {
            return R.mipmap.icon_music_bar;
        }
    },
    BOOK(R.color.userinfo_item_book) {
        public int getTagBg() {
            return R.drawable.tag_book_bg;
        }

        public int getTitleIcon() {
            return R.mipmap.icon_book_bar;
        }
    },

    MOVIE(R.color.userinfo_item_movie) {
        public int getTagBg() {
            return R.drawable.tag_movie_bg;
        }

        public int getTitleIcon() {
            return R.mipmap.icon_movie_bar;
        }
    },
    BRAND(R.color.userinfo_item_brand) {
        public int getTagBg() {
            return R.drawable.tag_brand_bg;
        }

        public int getTitleIcon() {
            return R.mipmap.icon_brand_bar;
        }
    },
    GAME(R.color.userinfo_item_game) {
        public int getTagBg() {
            return R.drawable.tag_game_bg;
        }

        public int getTitleIcon() {
            return R.mipmap.icon_game_bar;
        }
    },
    SINGER(R.color.userinfo_item_singer) {
        public int getTagBg() {
            return R.drawable.tag_singer_bg;
        }

        public int getTitleIcon() {
            return R.mipmap.icon_idol_bar;
        }
    },
    /**
     * NORMAL uses the generic tag colour and background and borrows the airplane title icon;
     * getById never returns it, and its getId is -1.
     */
    NORMAL(R.color.tag_color) {
        public int getTagBg() {
            return R.drawable.tag_bg;
        }

        public int getTitleIcon() {
            return R.mipmap.add_tag_airplane_bar_icon;
        }
    },
    /**
     * JOB has its own colour and background but reuses the airplane title icon; like NORMAL, it
     * has no numeric id, so getId gives -1.
     */
    JOB(R.color.userinfo_item_job) {
        public int getTagBg() {
            return R.drawable.tag_job_bg;
        }

        public int getTitleIcon() {
            return R.mipmap.add_tag_airplane_bar_icon;
        }
    };


    /**
     * Colour resource id set by the constructor; getValue returns it and getId switches on it, so
     * two constants sharing a colour would get the same id.
     */
    private int textColor;

    private EColor(int color) {
        this.textColor = color;
    }

    public int getValue() {
        return this.textColor;
    }

    /**
     * Fallbacks returning 0; every constant above overrides both this and getTagBg, so these are
     * reached only if a constant omits an override.
     */
    public int getTitleIcon() {
        return 0;
    }

    public int getTagBg() {
        return 0;
    }

    /**
     * Starts from AIRPLANE, so any id outside 1 to 10, such as 0, -1 or 11, also yields AIRPLANE;
     * for example, getById(7) gives MOVIE.
     */
    public static EColor getById(int tagId) {
        EColor ec = AIRPLANE;
        switch (tagId) {
            case 1:
                ec = AIRPLANE;
                break;
            case 2:
                ec = FOOD;
                break;
            case 3:
                ec = PET;
                break;
            case 4:
                ec = SPORT;
                break;
            case 5:
                ec = MUSIC;
                break;
            case 6:
                ec = BOOK;
                break;
            case 7:
                ec = MOVIE;
                break;
            case 8:
                ec = BRAND;
                break;
            case 9:
                ec = GAME;
                break;
            case 10:
                ec = SINGER;
                break;
        }
        return ec;
    }


    /**
     * Inverse of getById for ids 1 to 10: MOVIE's colour is userinfo_item_movie, which maps to 7,
     * and getById(7) returns MOVIE again. NORMAL and JOB match no case and keep -1.
     */
    public int getId() {
        int id = -1;
        switch (getValue()) {
            case R.color.userinfo_item_airplane:
                id = 1;
                break;
            case R.color.userinfo_item_book:
                id = 6;
                break;
            case R.color.userinfo_item_brand:
                id = 8;
                break;
            case R.color.userinfo_item_food:
                id = 2;
                break;
            case R.color.userinfo_item_game:
                id = 9;
                break;
            case R.color.userinfo_item_movie:
                id = 7;
                break;
            case R.color.userinfo_item_music:
                id = 5;
                break;
            case R.color.userinfo_item_pet:
                id = 3;
                break;
            case R.color.userinfo_item_singer:
                id = 10;
                break;
            case R.color.userinfo_item_sport:
                id = 4;
                break;
        }
        return id;
    }
}
