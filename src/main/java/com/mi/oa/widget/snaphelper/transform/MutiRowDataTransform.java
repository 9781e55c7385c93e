package com.mi.oa.widget.snaphelper.transform;

import java.util.ArrayList;
import java.util.List;

/**
 * Reorders a list for a horizontal grid of row x column pages: a horizontal GridLayoutManager fills
 * columns top to bottom, so each page's items are rearranged to read left to right, row by row.
 * The last page is padded with null (empty cells).
 */
public class MutiRowDataTransform {

    private final int row;
    private final int column;

    public MutiRowDataTransform(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public <T> List<T> transform(List<T> data) {
        int pageSize = row * column;
        int pages = (data.size() + pageSize - 1) / pageSize;
        List<T> result = new ArrayList<>(pages * pageSize);
        for (int page = 0; page < pages; page++) {
            for (int col = 0; col < column; col++) {
                for (int r = 0; r < row; r++) {
                    int source = page * pageSize + r * column + col;
                    result.add(source < data.size() ? data.get(source) : null);
                }
            }
        }
        return result;
    }
}
