// Stand-in for Fetch2's Request (not served): a URL to fetch into a file; its id is derived from both.
package com.tonyodev.fetch2;

public class Request {
    private final String url;
    private final String file;
    private final int id;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
        this.id = (url.hashCode() * 31) + file.hashCode();
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }
}
