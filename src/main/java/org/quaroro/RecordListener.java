/*
 * Called from NetClient.notifyListeners for each finished, non-cancelled record, on whichever
 * thread ended the request, while the listener list is locked.
 */
package org.quaroro;

public interface RecordListener {
    void onRecord(RequestRecord record);
}
