/*
 * Lazily creates one shared factory that maps a search area to a new searcher. PLUGIN and EMPLOYEE
 * each get a fresh instance per call, and every other area gets null. A null area throws
 * NullPointerException at the enum switch.
 */
package com.mi.oa.util.search;

public class SearcherFactory {

    private static SearcherFactory sInstance;

    private SearcherFactory() {

    }

    public static SearcherFactory getInstance() {
        if (sInstance == null) {
            sInstance = new SearcherFactory();
        }
        return sInstance;
    }

    public ISearcher createSearcher(SearchArea type) {
        ISearcher searcher = null;

        switch (type) {
            case PLUGIN:
                searcher = new PluginSearcher();
                break;
            case EMPLOYEE:
                searcher = new EmployeeSearcher();
                break;
            default:
                break;
        }
        return searcher;
    }

    public enum SearchArea {
        CURRENT_EMPLOYEE,
        EMPLOYEE,
        MSG_HISTORY,
        ORG,
        PLUGIN,
        BACKLOG,
        GROUP,
        ROBOT
    }
}
