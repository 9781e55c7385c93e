/*
 * Wraps one page of server results of element type T, together with the paging numbers and the
 * names of the fields used for ascending or descending order, all in public fields.
 */
package cn.dalnevel.xiaomi.family.http.result;

import java.util.List;

/**
 * 服务端返回的带分页的数据包装类
 *
 * @param <T> 具体的数据对象
 */
public class HttpListResult<T> {
    /**
     * 页号
     */
    public int pageNo;

    /**
     * 每页记录数
     */
    public int pageSize;

    /**
     * 总记录数
     */
    public int totalCount;

    /**
     * 总页数
     */
    public int totalPages;

    /**
     * 升序排列字段
     */
    public String ascOrder;

    /**
     * 降序排列字段
     */
    public String descOrder;

    /**
     * 数据对象列表结果集
     */
    public List<T> result;

    @Override
    public String toString() {
        // Prints all seven fields, and the result list uses its own toString, so how elements
        // appear depends on T.
        return "HttpListResult{" +
                "pageNo=" + pageNo +
                ", pageSize=" + pageSize +
                ", totalCount=" + totalCount +
                ", totalPages=" + totalPages +
                ", ascOrder='" + ascOrder + '\'' +
                ", descOrder='" + descOrder + '\'' +
                ", result=" + result +
                '}';
    }
}
