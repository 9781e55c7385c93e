package cn.dalnevel.xiaomi.family.entity;

import java.util.List;

/**
 * A page of a list in the newer answer format: page number, page count, total rows and the rows.
 */
public class NewCommonListEntity<T> {
    public int pageNum;
    public int pages;
    public int total;
    public List<T> list;
}
