// Stand-in for OpenFeint's achievement: there is no game service here, so the ids unlocked are
// kept in memory for the life of the process.
package com.openfeint.api.resource;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class Achievement {
    public interface UnlockCB {
        void onSuccess(boolean newUnlock);
        void onFailure(String exceptionMessage);
    }

    private static final Set<String> unlocked = new HashSet<String>();
    private final String id;

    public Achievement(String id) {
        this.id = id;
    }

    public void unlock(UnlockCB cb) {
        Log.d("OpenFeintStandIn", "unlock " + id);
        cb.onSuccess(unlocked.add(id));
    }
}
