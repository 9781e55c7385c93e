/*
 * Maps the menu positions 0 through 9 to icon drawable resource ids. Each call builds a new
 * HashMap, so a caller can change its copy without affecting others.
 */
package com.mi.oa.util;

import com.mi.oa.R;

import java.util.HashMap;
import java.util.Map;

public class InitMenuIcon {




    public static Map<Integer,Integer> getMenuIcons(){
        Map<Integer,Integer> map = new HashMap<>();
        map.put(0, R.mipmap.symbols_approval);
        map.put(1,R.mipmap.symbols_token);
        map.put(2,R.mipmap.symbols_flea7);
        map.put(3,R.mipmap.symbols_checking7);
        map.put(4,R.mipmap.symbols_business_trip);
        map.put(5,R.mipmap.symbols_vacation7);
        map.put(6,R.mipmap.symbols_maintain);
        map.put(7,R.mipmap.symbols_meeting7);
        map.put(8,R.mipmap.symbols_sale7);
        map.put(9,R.mipmap.symbols_more7);
        return map;
    }
}
