/*
 * Serializable record of favour and disfavour data tied to one article and user, with public
 * fields and a toString that prints each field.
 */
package cn.dalnevel.xiaomi.family.entity;

import java.io.Serializable;

public class FavorEntity implements Serializable {

    /**
     * Keeping this value fixed lets previously serialized instances still deserialize after
     * compatible class changes; changing it breaks them.
     */
    private static final long serialVersionUID = 2065979589871382470L;
    public long id;
    public String userid;
    public String username;
    public String userChinesename;
    public String articleType;
    /**
     * Separate from id; toString prints both, so the two can be told apart in logs.
     */
    public long articleId;
    public int favourCount;
    public String favourStatus;
    public int disfavourcount;
    public boolean type;

    @Override
    public String toString(){
        return "FavorEntity{" +
                "id=" + id +
                ", userid='" + userid + '\'' +
                ", username='" + username + '\'' +
                ", userChinesename='" + userChinesename + '\'' +
                ", articleType='" + articleType + '\'' +
                ", articleId=" + articleId +
                ", favourCount=" + favourCount +
                ", favourStatus='" + favourStatus + '\'' +
                ", disfavourcount=" + disfavourcount +
                ", type=" + type +
                '}';
    }
}
