/*
 * Read-only model of an office area and its floors for a wheel picker. The area and each FloorInfo
 * both implement IWheelEntity, so a wheel can list areas and then the floors a chosen area returns
 * from getFloorList.
 */
package com.mi.oa.entity;

import com.zyyoona7.wheel.IWheelEntity;

import java.util.List;

public class WorkStationEntity implements IWheelEntity {
    private String id;
    private String officeAreaId;
    private String officeAreaNameCn;
    private String officeAreaNameEn;
    private List<FloorInfo> floorList;

    public String getId() {
        return id;
    }

    public String getOfficeAreaId() {
        return officeAreaId;
    }

    public String getOfficeAreaNameCn() {
        return officeAreaNameCn;
    }

    public String getOfficeAreaNameEn() {
        return officeAreaNameEn;
    }

    public List<FloorInfo> getFloorList() {
        return floorList;
    }

    /**
     * The wheel label is the Chinese area name; the English name is reachable only through its
     * getter.
     */
    @Override
    public String getWheelText() {
        return officeAreaNameCn;
    }

    public static class FloorInfo implements IWheelEntity {
        private String id;
        private String officeAreaDictId;
        private String floorNameCn;
        private String floorNameEN;

        public String getId() {
            return id;
        }

        public String getFloorNameCn() {
            return floorNameCn;
        }

        public String getFloorNameEN() {
            return floorNameEN;
        }

        public String getOfficeAreaDictId() {
            return officeAreaDictId;
        }

        /**
         * Floors are likewise labelled in the wheel by their Chinese name.
         */
        @Override
        public String getWheelText() {
            return floorNameCn;
        }
    }
}
