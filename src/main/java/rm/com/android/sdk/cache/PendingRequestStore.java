/*
 * Process-wide singleton that maps each placement id to the callbacks of its pending ad request;
 * getInstance creates it lazily with double-checked locking.
 */
package rm.com.android.sdk.cache;

import java.util.HashMap;

import rm.com.android.sdk.AdCallbacks;

public class PendingRequestStore {
    private static HashMap<String,AdCallbacks> pendingRequests;
    private static PendingRequestStore instance = null;

    private PendingRequestStore() {
        pendingRequests = new HashMap<String,AdCallbacks>();
    }

    public static PendingRequestStore getInstance() {
        if (instance == null) {
            synchronized(PendingRequestStore.class) {
                if (instance == null) {
                    instance = new PendingRequestStore();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when nothing is stored for the id; the entry is removed, so a second take for
     * the same id also gets null.
     */
    public AdCallbacks takeRequest(String placementId) {
        AdCallbacks result = pendingRequests.get(placementId);
        pendingRequests.remove(placementId);
        return result;
    }

    /**
     * Leaves the callbacks for the next takeRequest with the same placement id; a later put
     * replaces them.
     */
    public void putRequest(String placementId, AdCallbacks callbacks) {
        pendingRequests.put(placementId, callbacks);
    }

}
