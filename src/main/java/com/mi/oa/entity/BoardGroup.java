/*
 * Board groups for the home screen. Each group pairs a group_name with a list of BaseBoardEntity
 * boards. The static helper turns a JSONArray into a list of groups using Gson.
 */
package com.mi.oa.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.mi.oa.lib.common.model.BaseBoardEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BoardGroup {

    @SerializedName("group_name")
    public String groupName;


    @SerializedName("board_list")
    private ArrayList<BaseBoardEntity> boardList;

    public ArrayList<BaseBoardEntity> getBoardList() {
        return boardList;
    }

    public void setBoardList(ArrayList<BaseBoardEntity> boardList) {
        this.boardList = boardList;
    }

    /**
     * Converts the JSONArray to a string and parses it again with Gson. A null array throws, and
     * "[]" gives an empty list.
     */
    public static ArrayList<BoardGroup> fromJSONObjectToList(JSONArray jsonArray) {
        Gson gson = new Gson();
        // The TypeToken asks for List<BoardGroup>. Gson's default List implementation is
        // ArrayList, which is what lets the result be returned as ArrayList.
        return gson.fromJson(jsonArray.toString(), new TypeToken<List<BoardGroup>>(){}.getType());
    }
}
