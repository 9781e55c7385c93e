/*
 * Holds one row of a card-sort list: titles, the home item, position, and stick, checkbox, checked
 * and moving flags. Each setter returns this, so calls can be chained. toString turns the whole
 * object into JSON.
 */
package com.mi.oa.entity;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

public class CardSortEntity {

    private String title;

    private String titleEn;

    /**
     * The home item this row stands for. toString serializes it as a nested object.
     */
    private HomeMultiItem item;

    private int position;

    private boolean isStick;

    /**
     * Defaults to true, so rows show a checkbox unless setHasCheckBox(false) is called.
     */
    private boolean hasCheckBox = true;

    private boolean isChecked;

    private boolean isMoving;

    public String getTitleEn() {
        return titleEn;
    }

    /**
     * Every setter returns this. For example, new CardSortEntity().setTitle(a).setPosition(2)
     * gives back the same instance.
     */
    public CardSortEntity setTitleEn(String titleEn) {
        this.titleEn = titleEn;
        return this;
    }

    public HomeMultiItem getItem() {
        return item;
    }




    public String getTitle() {
        return title;
    }

    public CardSortEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public CardSortEntity setPosition(int position) {
        this.position = position;
        return this;
    }

    public boolean isStick() {
        return isStick;
    }

    public CardSortEntity setStick(boolean stick) {
        isStick = stick;
        return this;
    }

    public boolean isHasCheckBox() {
        return hasCheckBox;
    }

    public CardSortEntity setHasCheckBox(boolean hasCheckBox) {
        this.hasCheckBox = hasCheckBox;
        return this;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public CardSortEntity setChecked(boolean checked) {
        isChecked = checked;
        return this;
    }

    public boolean isMoving() {
        return isMoving;
    }

    public CardSortEntity setMoving(boolean moving) {
        isMoving = moving;
        return this;
    }

    public CardSortEntity setItem(HomeMultiItem item) {
        this.item = item;
        return this;
    }

    /**
     * Gson serializes every non-transient field, including item. The output therefore grows with
     * the HomeMultiItem contents.
     */
    @NonNull
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
