package com.bytedance.topgo.utils.http;

/** A name/value pair (the role org.apache.http's NameValuePair played; not on Android's classpath). */
public class NVP {
    private final String name;
    private final String value;

    public NVP(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
