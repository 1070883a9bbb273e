// Stand-in for a Play Games saved game's contents (Play services can't be had here): the bytes in memory.
package com.google.android.gms.games.snapshot;

public class SnapshotContents {
    private byte[] bytes;

    public SnapshotContents(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public synchronized boolean writeBytes(byte[] content) {
        bytes = content.clone();
        return true;
    }

    public synchronized byte[] readFully() {
        return bytes.clone();
    }
}
