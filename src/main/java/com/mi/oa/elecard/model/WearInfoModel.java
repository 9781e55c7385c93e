/*
 * Plain bean for one wearable, with did, model, name and an int type, each with a getter and
 * setter, and a toString for logging. Because of @Keep, code shrinking neither removes nor renames
 * the class or its members.
 */
package com.mi.oa.elecard.model;

import androidx.annotation.Keep;

/**
 * One wearable paired in the health or wear app, as its device list reports it.
 */
@Keep
public class WearInfoModel {
    private String did;
    private String model;
    private String name;
    private int type;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints all four fields with the strings quoted. For example, did a, model b, name c and
        // type 1 give WearInfoModel{did='a', model='b', name='c', type=1}.
        return "WearInfoModel{did='" + did + "', model='" + model + "', name='" + name + "', type=" + type + '}';
    }
}
