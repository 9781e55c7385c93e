/*
 * Gson model for a country calling-code response. The "complete" key fills a list of groups, and
 * each group holds its own list of countries. The "current" key fills a single country. Every
 * nested type is Serializable as well, so the whole tree can be serialized along with the outer
 * object.
 */
package com.mi.oa.cas.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CallingCodeModel implements Serializable {
    /**
     * Each group pairs a heading string with the countries listed under it.
     */
    @SerializedName("complete")
    public ArrayList<CountryGroupModel> countryGroupModels;
    /**
     * A single country entry, with the same shape as the entries inside the groups.
     */
    @SerializedName("current")
    public CountryModel current;

    /**
     * Static nested class, so Gson can create it without an enclosing CallingCodeModel instance.
     */
    public static class CountryGroupModel implements Serializable {
        @SerializedName("group")
        public String group;

        @SerializedName("children")
        public ArrayList<CountryModel> countryList;
    }

    public static class CountryModel implements Serializable {
        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;

        @SerializedName("cnName")
        public String cnName;

        @SerializedName("callingCode")
        public String callingCode;

        @SerializedName("alpha2Code")
        public String alpha2Code;

        @SerializedName("alpha3Code")
        public String alpha3Code;
    }
}
