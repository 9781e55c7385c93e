/*
 * Holds a list of contact records and a private count, exposing only the list through getUsers.
 */
package cn.dalnevel.xiaomi.family.http.result;

import cn.dalnevel.xiaomi.family.http.itemInfo.SearchResultEntity;

import java.util.List;

public class SearchAddressResult {
    private int count;

    public List<SearchResultEntity> getUsers() {
        return users;
    }

    private List<SearchResultEntity> users;
}
