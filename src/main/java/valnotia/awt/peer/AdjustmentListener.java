/*
 * Wraps a native adjustment listener that calls the named method on the peer; the name must match
 * a method the peer has.
 */
package valnotia.awt.peer;

import valnotia.awt.vcl.TKTAdjustmentListener;

/**
 * A native scrollbar adjustment listener that calls peer.methodName(int value).
 */
class AdjustmentListener {

    private int xAdjustmentListenerRef;

    AdjustmentListener(Object peer, String methodName) {
        xAdjustmentListenerRef = TKTAdjustmentListener.create(peer, methodName);
    }

    int getRef() {
        return xAdjustmentListenerRef;
    }

    void dispose() {
        if (xAdjustmentListenerRef != 0)
            TKTAdjustmentListener.free(xAdjustmentListenerRef);
        // Zeroing the reference makes a second dispose a no-op.
        xAdjustmentListenerRef = 0;
    }
}
