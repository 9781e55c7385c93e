/*
 * Parcelable entry in a home ordering list. It holds a type, an id, a widget fragment name, a
 * package name and an extra string. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them.
 */
package com.mi.oa.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeOrderItem implements Parcelable {
    /**
     * These equal HomeMultiItem's ITEM_TYPE_NEWS, ITEM_TYPE_ACTIVE and ITEM_TYPE_WIDGET, so the
     * two type systems line up.
     */
    public static final int NEWS = 5;
    public static final int ACTIVE = 4;
    public static final int WIDGET = 10;
    private int type;
    private String id;
    private String pluginWidgetFragment;
    private String extra;

    /**
     * Sets only the type. id, fragment, package and extra stay null, and writeString accepts null.
     */
    public HomeOrderItem(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPluginWidgetFragment() {
        return pluginWidgetFragment;
    }

    public String getPluginPackageName() {
        return pluginPackageName;
    }

    /**
     * Returns this, so it can be chained after a constructor.
     */
    public HomeOrderItem setPluginPackageName(String pluginPackageName) {
        this.pluginPackageName = pluginPackageName;
        return this;
    }

    /**
     * Declared after the methods that use it, but it is parceled like the other fields.
     */
    private String pluginPackageName;


    /**
     * Sets type, id and fragment. The package name must be set separately.
     */
    public HomeOrderItem(int type,String id,String pluginWidgetFragment){
        this.type = type;
        this.id = id;
        this.pluginWidgetFragment = pluginWidgetFragment;
    }
    public void setPluginWidgetFragment(String pluginWidgetFragment) {
        this.pluginWidgetFragment = pluginWidgetFragment;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * The read order must match writeToParcel exactly: type, id, fragment, package, extra. Moving
     * any line shifts every field after it.
     */
    protected HomeOrderItem(Parcel in) {
        type = in.readInt();
        id = in.readString();
        pluginWidgetFragment = in.readString();
        pluginPackageName = in.readString();
        extra = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild items from a Parcel, including arrays through newArray.
     */
    public static final Creator<HomeOrderItem> CREATOR = new Creator<HomeOrderItem>() {
        @Override
        public HomeOrderItem createFromParcel(Parcel in) {
            return new HomeOrderItem(in);
        }

        @Override
        public HomeOrderItem[] newArray(int size) {
            return new HomeOrderItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: int type, then four strings. It must stay in step with the Parcel
        // constructor.
        dest.writeInt(type);
        dest.writeString(id);
        dest.writeString(pluginWidgetFragment);
        dest.writeString(pluginPackageName);
        dest.writeString(extra);
    }
}
