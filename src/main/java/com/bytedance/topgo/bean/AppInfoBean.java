/*
 * Describes one installed app by name, package, version, icon and system flag. Two instances are
 * equal when package and version match. Sorting puts non-system apps before system apps and then
 * orders by name. Both Parcel and Java serialization leave out the icon, so any copy read back has
 * a null drawable.
 */
package com.bytedance.topgo.bean;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class AppInfoBean implements Comparable<AppInfoBean>, Parcelable, Serializable {
    private String appName; //应用名称
    private String packageName; //应用包名
    private String version; //应用版本号
    private Drawable drawable;//应用Icon
    private boolean isSystem;

    public AppInfoBean(String appName, String packageName, String version, Drawable drawable, boolean isSystem) {
        this.appName = appName;
        this.packageName = packageName;
        this.version = version;
        this.drawable = drawable;
        this.isSystem = isSystem;
    }

    /**
     * Only packageName and version take part; appName, drawable and isSystem are ignored, and both
     * compared fields must be non-null or equals throws a NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        AppInfoBean that = (AppInfoBean) o;
        return packageName.equals(that.packageName) &&
                version.equals(that.version);
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Built from the same two fields as equals, so equal instances hash alike; for example
     * packageName hash h and version hash v give 31 * h + v.
     */
    @Override
    public int hashCode() {
        int result = packageName.hashCode();
        result = 31 * result + version.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // The package name is printed under the label appFileDirAbsolutePath.
        return "AppInfoBean{" +
                "appName='" + appName + '\'' +
                ", appFileDirAbsolutePath='" + packageName + '\'' +
                ", version='" + version + '\'' +
                ", drawable=" + drawable +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order (name, package, version, then the system flag as one byte) must match the
        // read order in the Parcel constructor below; the drawable is not written.
        dest.writeString(this.appName);
        dest.writeString(this.packageName);
        dest.writeString(this.version);
        dest.writeByte(this.isSystem ? (byte) 1 : (byte) 0);
    }

    /**
     * The drawable is not serialized; an instance read back by Java serialization has a null
     * drawable.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        ObjectOutputStream.PutField fields = out.putFields();
        fields.put("appName", appName);
        fields.put("packageName", packageName);
        fields.put("version", version);
        // Drawable does not implement Serializable, so writing the real icon would fail with
        // NotSerializableException; null is stored in its slot instead.
        fields.put("drawable", null);
        fields.put("isSystem", isSystem);
        out.writeFields();
    }


    /**
     * Non-system apps sort first; for example a system app compared with a user app returns 1.
     * Within the same group names compare with String.compareTo, which is case-sensitive, so
     * "Zoom" sorts before "apple", and a null app name throws.
     */
    @Override
    public int compareTo(@NonNull AppInfoBean o) {
        if (this.isSystem != o.isSystem) {
            return this.isSystem ? 1 : -1;
        }

        return this.getAppName().compareTo(o.getAppName());
    }

    /**
     * Reads the fields in writeToParcel's order; drawable stays null.
     */
    public AppInfoBean(Parcel in) {
        this.appName = in.readString();
        this.packageName = in.readString();
        this.version = in.readString();

        this.isSystem = in.readByte() != 0;
    }

    /**
     * Android requires a static CREATOR field named exactly this to rebuild the object from a
     * Parcel.
     */
    public static final Parcelable.Creator<AppInfoBean> CREATOR = new Parcelable.Creator<AppInfoBean>() {
        @Override
        public AppInfoBean createFromParcel(Parcel source) {
            return new AppInfoBean(source);
        }

        @Override
        public AppInfoBean[] newArray(int size) {
            return new AppInfoBean[size];
        }
    };
}
