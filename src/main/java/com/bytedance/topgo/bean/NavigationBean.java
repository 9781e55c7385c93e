/*
 * Holds one navigation entry with a title, icon string, link and integer icon id, compared and
 * hashed by all four fields.
 */
package com.bytedance.topgo.bean;

import java.io.Serializable;

public class NavigationBean implements Serializable {
    private String title;
    private String icon;
    private String link;
    private int iconId;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }

    public int getIconId() {
        return iconId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    /**
     * Compares all four fields, and any string field may be null: two nulls count as equal, while
     * null against a value does not.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        NavigationBean that = (NavigationBean) o;

        if (iconId != that.iconId)
            return false;
        if (title != null ? !title.equals(that.title) : that.title != null)
            return false;
        if (icon != null ? !icon.equals(that.icon) : that.icon != null)
            return false;
        return link != null ? link.equals(that.link) : that.link == null;
    }

    /**
     * Combines the same fields as equals, with null counting as 0; for example all strings null
     * and iconId 5 gives 0, 0, 0, then 31 * 0 + 5 = 5.
     */
    @Override
    public int hashCode() {
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        result = 31 * result + (link != null ? link.hashCode() : 0);
        result = 31 * result + iconId;
        return result;
    }

    @Override
    public String toString() {
        return "NavigationBean{" +
                "title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", link='" + link + '\'' +
                ", iconId=" + iconId +
                '}';
    }
}
