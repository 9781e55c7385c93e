/*
 * Wraps calling-code data as rows for a multi-type list adapter. A row is either a group heading
 * (group string) or a country (CountryModel). getItemType reports which kind it is, so the adapter
 * can pick a layout.
 */
package com.mi.oa.cas.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CallingCodeMutiItem implements MultiItemEntity {
    /**
     * Pass these as itemType. Group rows use TYPE_GROUP and country rows use TYPE_CALLING_CODE.
     */
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_CALLING_CODE = 2;

    private CallingCodeModel.CountryModel countryModel;
    private String group;
    private int itemType;

    /**
     * Heading row. countryModel stays null, so getCountryModel returns null for rows built this
     * way.
     */
    public CallingCodeMutiItem(String group, int itemType) {
        this.group = group;
        this.itemType = itemType;
    }

    /**
     * Country row. group stays null unless setGroup is called later. itemType is stored as given
     * and is not checked against the constructor used.
     */
    public CallingCodeMutiItem(CallingCodeModel.CountryModel countryModel, int itemType) {
        this.countryModel = countryModel;
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public CallingCodeModel.CountryModel getCountryModel() {
        return countryModel;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
