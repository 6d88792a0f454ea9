/*
 * Process-wide singleton that keeps chains of VersionCtx objects, each chain reachable from
 * versionMap under its root's key. It also holds a trashcan of versions waiting to be unlinked.
 * Versions are queued with addToTrashcan and removed in one pass by recycleTrashcan, which splices
 * each one out of its chain and drops the map entry once a root has nothing after it. toString
 * reads the map while holding the DependenceManager class lock.
 */
package com.oplus.ocd;

import android.util.Slog;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;

public class Entity {
    private static final String TAG = "OCD.Entity";
    private static volatile Entity instance;
    private final HashMap<Object, VersionCtx> versionMap = new HashMap<>();
    private final ArrayList<VersionCtx> trashcan = new ArrayList<>();

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to threads
     * that skip the lock.
     */
    protected static Entity getInstance() {
        if (instance == null) {
            synchronized (Entity.class) {
                if (instance == null) {
                    instance = new Entity();
                }
            }
        }
        return instance;
    }

    protected void addToTrashcan(@NonNull final VersionCtx versionCtx) {
        // There is no duplicate check, so a version added twice is unlinked twice in the next
        // recycle pass.
        this.trashcan.add(versionCtx);
    }

    protected void recycleTrashcan() {
        if (OCDDebugConfig.warnLogEnabled) {
            Slog.w(TAG, "recycle version in trashcan ("
                    + this.trashcan.size() + ") :" + this.trashcan);
        }
        for (VersionCtx versionCtx : this.trashcan) {
            // unlink the version from its chain
            VersionCtx parentCtx = versionCtx.parent;
            // Every trashed version needs a non-null parent; a root in the trashcan would throw
            // NullPointerException here. The splice makes the parent point at the successor and
            // the successor point back at the parent, so A→B→C with B trashed becomes A→C.
            parentCtx.last = versionCtx.last;
            if (versionCtx.last != null) {
                versionCtx.last.parent = parentCtx;
            }
            // When the parent is a chain root and no versions remain after it, the whole entry is
            // removed from versionMap under the root's key.
            if (parentCtx.parent == null && parentCtx.last == null) {
                if (OCDDebugConfig.warnLogEnabled) {
                    Slog.w(TAG, "recycle root version :" + versionCtx);
                }
                if (this.versionMap.remove(parentCtx.key) == null) {
                    Slog.e(TAG, "failed to remove " + parentCtx + " from version map");
                }
            }
        }
        // Cleared after the loop so each queued version is handled in one pass only.
        this.trashcan.clear();
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder sb = new StringBuilder(64);
        synchronized (DependenceManager.class) {
            sb.append("mVaMap: ");
            sb.append(this.versionMap.size());
            sb.append("\n");
            if (!this.versionMap.isEmpty()) {
                int vi = 1;
                for (VersionCtx vCtx : this.versionMap.values()) {
                    sb.append(vi);
                    sb.append(": ");
                    sb.append(vCtx.toString());
                    sb.append("\n");
                    vi++;
                }
            }
        }
        return sb.toString();
    }
}
