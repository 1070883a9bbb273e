// Stand-in for Play Games' saved-games client and the game's cloud-save server: snapshots are kept by name
// in memory, and an open returns what the last commit of that name wrote.
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class SnapshotsClient {
    private static final Map<String, Snapshot> saved = new HashMap<>();

    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public boolean isConflict() {
            return false;
        }

        public T getData() {
            return data;
        }
    }

    /** The snapshot of that name, or a new empty one (this stand-in always creates it). */
    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound) {
        synchronized (saved) {
            Snapshot stored = saved.get(fileName);
            SnapshotMetadata metadata = stored == null ? new SnapshotMetadata(fileName, null) : stored.getMetadata();
            byte[] bytes = stored == null ? new byte[0] : stored.getSnapshotContents().readFully();
            return Tasks.forResult(new DataOrConflict<>(new Snapshot(metadata, new SnapshotContents(bytes))));
        }
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        synchronized (saved) {
            SnapshotMetadata metadata = new SnapshotMetadata(snapshot.getMetadata().getUniqueName(), change.getDescription());
            SnapshotContents contents = new SnapshotContents(snapshot.getSnapshotContents().readFully());
            saved.put(metadata.getUniqueName(), new Snapshot(metadata, contents));
            return Tasks.forResult(metadata);
        }
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        return Tasks.forResult(null);
    }
}
