/*
 * Parsed record for one plugin: an open flag and a start page kept as strings, name/value content
 * rows with a map form, and display counters in lastShowTime and hasShownTimes.
 */
package com.mi.oa.lib.common.model;

import com.mi.oa.lib.common.model.base.BaseParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class TopCareData extends BaseParser{
	public String pluginId;
	public String isOpen;//"i":"开关0，1"
	public String startPage;
	public ArrayList<TopCareDataContent> content;
	public HashMap<String,String> contentHM;
	public long lastShowTime = -1; //上次点击展示的时间，-1为未展示过
	public long hasShownTimes = 0;//已展示的次数,点击查看是不加1的，所以是点击close和自动消失才会加1
	
	public static class TopCareDataContent implements Serializable
	{
		public String name ; //"name":"轨迹",
		public String value ; //"value":"10:23",//要转化成unicode后才上传
	}
}
