package com.mi.oa.widget.snaphelper;

import com.mi.oa.widget.snaphelper.transform.MutiRowDataTransform;

import java.util.List;

/**
 * Prepares data for a paged horizontal grid.
 */
public class GridPagerUtils {

    public static <T> List<T> transformAndFillEmptyData(MutiRowDataTransform transform, List<T> data) {
        return transform.transform(data);
    }
}
