// Stand-in for a Play Games saved game's contents (Play services can't be had here): the bytes in memory.
package com.google.android.gms.games.snapshot;

public class SnapshotContents {
    private byte[] bytes;

    /** Takes the array as it is; writeBytes and readFully copy. */
    public SnapshotContents(byte[] bytes) {
        this.bytes = bytes;
    }

    public synchronized boolean writeBytes(byte[] content) {
        bytes = content.clone();
        return true;
    }

    public synchronized byte[] readFully() {
        return bytes.clone();
    }
}
