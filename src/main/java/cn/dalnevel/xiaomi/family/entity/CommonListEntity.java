/*
 * Holds one page of list results with its paging metadata; XListViewController reads totalPages
 * and result to decide whether more pages can be loaded. toString leaves out hasNexPage.
 */
package cn.dalnevel.xiaomi.family.entity;

import java.util.List;

/**
 * @描述: 通用列表 实体
 */

public class CommonListEntity<T> {
    public int pageNo;
    public int pageSize;
    public int totalCount;
    /**
     * XListViewController compares this with its page counter and enables load-more only while
     * this is larger.
     */
    public int totalPages;
    public String descOrder;
    public String ascOrder;
    public boolean hasNexPage = false;
    public List<T> result;

    @Override
    public String toString() {
        return "CommonListEntity{" +
                "pageNo=" + pageNo +
                ", pageSize=" + pageSize +
                ", totalCount=" + totalCount +
                ", totalPages=" + totalPages +
                ", descOrder='" + descOrder + '\'' +
                ", ascOrder='" + ascOrder + '\'' +
                ", result=" + result +
                '}';
    }
}
