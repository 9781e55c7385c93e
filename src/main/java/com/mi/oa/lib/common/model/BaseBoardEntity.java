/*
 * Board item entity. Gson fills the annotated fields from JSON keys, and the other fields hold
 * local state: message count, a dataType tag, image resource id, right-hand text, package name,
 * plugin download/install status and progress, and a first-page flag. The static helpers convert
 * org.json values by turning them into text and parsing that text with Gson. toString builds a
 * one-line dump of most fields.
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

public class BaseBoardEntity implements Cloneable, Serializable {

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

    /* 是否是新面板*/
    @SerializedName("isnew")
    private boolean isnew;

    /* 新版面板的类型区分，用来决定是否显示*/
    @SerializedName("iconType")
	private String iconType;

    @SerializedName("groupCode")
    private String groupCode;

    //本地字段，添加为消息数量
    public int msgNum = 0;

    /**
     * 被装配的数据类型，1代表普通的BaseBoardEntity数据 2代表宏atom数据 3代表宏事件数据
     */
    public int dataType = 1;

    /**
     * Key name and field name match here, so the annotation fixes the key against field renaming.
     */
    @SerializedName("boardKey")
	private String boardKey;

	/**
	 * Public and also exposed through a getter and setter; Gson fills it as an ArrayList of
	 * strings, and it stays null when the key is absent.
	 */
	@SerializedName("permissionList")
	public ArrayList<String> permissionList;

	/**
	 * Integer read from the JSON key is_top; it defaults to 0 when that key is missing.
	 */
	@SerializedName("is_top")
    private int is_top;

    private int imageResId;// 存放本地资源ID
	private String rightText;
	private PluginStatus pluginStatus;
	private int downloadProgress;

    @SerializedName("icon_v3")
	private String icon_v3;

    /**
     * The initialiser here, together with msgNum = 0 and dataType = 1, stays in effect after Gson
     * parsing when the keys are missing, because the class has a no-argument constructor that Gson
     * calls.
     */
    private boolean isFirstPage = false;

	public boolean isFirstPage() {
		return isFirstPage;
	}

	public void setFirstPage(boolean firstPage) {
		isFirstPage = firstPage;
	}

	public String getIcon_v3() {
		return icon_v3;
	}

	/**
	 * Unlike the other setters, this one returns the entity, so calls can be chained.
	 */
	public BaseBoardEntity setIcon_v3(String icon_v3) {
		this.icon_v3 = icon_v3;
		return this;
	}

	public int getIs_top() {
		return is_top;
	}

	public void setIs_top(int is_top) {
		this.is_top = is_top;
	}

	public BaseBoardEntity() {
    }

	public static BaseBoardEntity fromJSONObjectToEntity(JSONObject data) {
		BaseBoardEntity entity = null;
		Gson gson = new Gson();
		entity = gson.fromJson(data.toString(), BaseBoardEntity.class);
		// A null argument throws at toString, and keys that match no field are skipped.
		return entity;
	}

	public static ArrayList<BaseBoardEntity> fromJSONObjectToList(JSONArray data) {
		ArrayList<BaseBoardEntity> mTempListEntity;
		Gson gson = new Gson();
		// The TypeToken keeps the element type so Gson builds BaseBoardEntity items in an
		// ArrayList; an empty array gives an empty list.
		mTempListEntity  = gson.fromJson(data.toString(), new TypeToken<List<BaseBoardEntity>>() {}.getType());
		return mTempListEntity;
	}

	public ArrayList<String> getPermissionList() {
		return permissionList;
	}

	public void setPermissionList(ArrayList<String> permissionList) {
		this.permissionList = permissionList;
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

    /**
     * Both getIsNew and isIsnew read the same isnew field.
     */
    public boolean getIsNew(){
        return isnew;
    }

    /**
     * Returns 1 unless setDataType has changed it; the documented values are 1, 2 and 3.
     */
    public int getDataType() {
        return dataType;
    }

    public boolean isIsnew() {
        return isnew;
    }

    public void setIsnew(boolean isnew) {
        this.isnew = isnew;
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public int getMsgNum(){
        return msgNum;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

	public String getRightText() {
		return rightText;
	}

	public void setRightText(String rightText) {
		this.rightText = rightText;
	}

	public String getBoardKey() {
		return boardKey;
	}

	public void setBoardKey(String boardKey) {
		this.boardKey = boardKey;
	}

	@Override
	public String toString() {
		// Lists most fields for logging; pluginStatus, downloadProgress and icon_v3 are not
		// included.
		return "BaseBoardEntity{" +
				"package=" + packageName +
				"'id=" + id +
				", pluginId='" + pluginId + '\'' +
				", name='" + name + '\'' +
				", startPage='" + startPage + '\'' +
				", icon='" + icon + '\'' +
				", pluginType='" + pluginType + '\'' +
				", isnew=" + isnew +
				", iconType='" + iconType + '\'' +
				", groupCode='" + groupCode + '\'' +
				", boardKey='" + boardKey + '\'' +
				", permissionList=" + permissionList +
				", is_top=" + is_top +
				", imageResId=" + imageResId +
				", rightText='" + rightText + '\'' +
				", msgNum=" + msgNum +
				", dataType=" + dataType +
				", isFirstPage=" + isFirstPage +
				'}';
	}

	/**
	 * Declared below the methods that use it, which Java allows; it has no annotation, so only a
	 * JSON key named packageName would fill it.
	 */
	private String packageName;

	/**
	 * The constants cover the download stages and then the install stages; a new entity holds null
	 * until setPluginStatus is called.
	 */
	public enum PluginStatus {
		WAITING_FOR_DOWNLOAD, DOWNLOADING, DOWNLOAD_ERROR, DOWNLOAD_CANCEL, WAITING_FOR_INSTALL, INSTALLING, INSTALL_SUCCESS, INSTALL_FAILED
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public PluginStatus getPluginStatus() {
		return pluginStatus;
	}

	public void setPluginStatus(PluginStatus pluginStatus) {
		this.pluginStatus = pluginStatus;
	}

	public int getDownloadProgress() {
		return downloadProgress;
	}

	public void setDownloadProgress(int downloadProgress) {
		this.downloadProgress = downloadProgress;
	}
}
