/*
 * Pairs the contact list and the application list produced by one search for delivery to the
 * listener.
 */
package com.mi.oa.util.search;

import java.util.List;

public class SearchResult {

    private List<SearchItemInfo> contactList;

    private List<SearchItemInfo> appList;

    public SearchResult(List<SearchItemInfo> contactList, List<SearchItemInfo> appList) {
        this.contactList = contactList;
        this.appList = appList;
    }

    public List<SearchItemInfo> getContactList() {
        return contactList;
    }

    public List<SearchItemInfo> getAppList() {
        return appList;
    }
}
