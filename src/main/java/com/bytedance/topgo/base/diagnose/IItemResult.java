/*
 * Detail objects implement this to write their findings into a JSON report and return that entry.
 */
package com.bytedance.topgo.base.diagnose;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IItemResult extends Serializable {
    JSONObject collectionInfo(Context context, DiagnoseItemResult itemResult, JSONArray extendArray);
}
