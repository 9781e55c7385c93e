package com.bytedance.topgo.base.diagnose;

/** Outcome of one diagnose item. */
public enum DiagnoseResultType {
    ITEM_SUCCESS,
    ITEM_FAIL,
    ITEM_NOT_DIAGNOSE
}
