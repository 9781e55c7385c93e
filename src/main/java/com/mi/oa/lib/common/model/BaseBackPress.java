/*
 * Serializable entity that Gson fills from JSON through the @SerializedName keys id, pluginId,
 * name, startPage, icon and pluginType. It also has imageResId, which the constructors or setter
 * can set. The static helpers turn an org.json object or array into text and parse that text with
 * Gson, so a JSON key maps to a field only when its name matches exactly.
 */
package com.mi.oa.lib.common.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseBackPress implements Cloneable, Serializable {

	@SerializedName("id")
	private int id;

    @SerializedName("pluginId")
    private String pluginId;

	@SerializedName("name")
    private String name;

    @SerializedName("startPage")
    private String startPage;

    @SerializedName("icon")
    private String icon;

    @SerializedName("pluginType")
    private String pluginType;

    private int imageResId;// 存放本地资源ID
    
    /**
     * Gson can build instances through this no-argument constructor, so numeric fields start at 0
     * and keys missing from the JSON leave strings null.
     */
    public BaseBackPress() {
    }

    public BaseBackPress(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public BaseBackPress(int id, String name, int imageResId) {
        this.id = id;
        this.name = name;
        this.imageResId = imageResId;
    }

	public static BaseBackPress fromJSONObjectToEntity(JSONObject data) {
		BaseBackPress entity = null;
		Gson gson = new Gson();
		// Keys that match no field are skipped, and a null argument fails at toString before Gson
		// is reached.
		entity = gson.fromJson(data.toString(), BaseBackPress.class);
		return entity;
	}

	public static ArrayList<BaseBackPress> fromJSONObjectToList(JSONArray data) {
		ArrayList<BaseBackPress> mTempListEntity;
		Gson gson = new Gson();
		// The TypeToken keeps the element type, so the items are BaseBackPress objects rather than
		// maps. Gson creates an ArrayList for a List type, which is what makes the assignment
		// work; an empty array gives an empty list.
		mTempListEntity  = gson.fromJson(data.toString(), new TypeToken<List<BaseBackPress>>() {}.getType());
		return mTempListEntity;
	}

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartPage() {
        return startPage;
    }

    public void setStartPage(String startPage) {
        this.startPage = startPage;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPluginType() {
        return pluginType;
    }

    public void setPluginType(String pluginType) {
        this.pluginType = pluginType;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

}
