/*
 * Clothing size entry: a value string plus a detail object holding size, bust, hySize, weight,
 * shoulder width and height.
 */
package com.mi.oa.entity;

public class ClothesSizeInfo {
    private String value;
    private ClothesSizeDetail detail;

    public String getValue() {
        return value;
    }

    public ClothesSizeDetail getDetail() {
        return detail;
    }

    /**
     * A non-static inner class. Every instance is tied to an enclosing ClothesSizeInfo.
     */
    public class ClothesSizeDetail {
        private String size;
        private String bust;
        private String hySize;
        private String weight;
        private String shoulderWidth;
        private String height;

        public String getSize() {
            return size;
        }

        public String getBust() {
            return bust;
        }

        public String getHySize() {
            return hySize;
        }

        public String getWeight() {
            return weight;
        }

        public String getShoulderWidth() {
            return shoulderWidth;
        }

        public String getHeight() {
            return height;
        }
    }
}
