/*
 * Holds one app update description (download URL, version name and code, two extra APK URLs, an
 * MD5 string, a force flag and a list of typed description lines) and moves it between Android
 * components as a Parcelable. writeToParcel writes the fields in a fixed order and CREATOR reads
 * them back in that same order, so any field added or moved must change both together.
 */
package com.mi.oa.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class UpdaterInfoEntity implements Parcelable {
    public String mUpdateUrl;
    public ArrayList<DescType> mDescList;
    public String mVersion;
    public int mVersionCode;
    public boolean forceUpdate;
    public String apkUrlDiff1;
    public String apkUrlDiff2;
    public String apkMd5;

    /**
     * Entries of the description list; they are Serializable so that writeList can put them into
     * the parcel.
     */
    public static class DescType implements Serializable{
        public String mDescType;
        public String mDesc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUpdateUrl);
        dest.writeString(mVersion);
        dest.writeInt(mVersionCode);
        dest.writeString(apkUrlDiff1);
        dest.writeString(apkUrlDiff2);
        dest.writeString(apkMd5);
        // The flag travels as a byte, 1 for true and 0 for false, and the reader takes any nonzero
        // byte as true.
        dest.writeByte((byte) (forceUpdate ? 1 : 0));
        // The list goes last, after every scalar field, and the reader reads it last as well.
        dest.writeList(mDescList);
    }

    public static final Creator<UpdaterInfoEntity> CREATOR = new Creator<UpdaterInfoEntity>() {
        @Override
        public UpdaterInfoEntity createFromParcel(Parcel source) {
            UpdaterInfoEntity entity = new UpdaterInfoEntity();
            entity.mUpdateUrl = source.readString();
            entity.mVersion = source.readString();
            entity.mVersionCode = source.readInt();
            entity.apkUrlDiff1 = source.readString();
            entity.apkUrlDiff2 = source.readString();
            entity.apkMd5 = source.readString();
            entity.forceUpdate = (source.readByte() != 0);
            // readList fills an existing list rather than returning one, so an empty list is
            // created first, and DescType's class loader is passed so the items can be resolved.
            entity.mDescList = new ArrayList<>();
            source.readList(entity.mDescList, DescType.class.getClassLoader());
            return entity;
        }

        public UpdaterInfoEntity[] newArray(int size) {
            return new UpdaterInfoEntity[size];
        }
    };
}
