// Stand-in for Fetch2's DownloadBlock (not served): one downloaded part of a file (this stand-in downloads each file as one block).
package com.tonyodev.fetch2core;

public interface DownloadBlock {
    int getDownloadId();

    long getDownloadedBytes();
}
