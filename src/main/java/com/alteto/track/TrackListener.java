package com.alteto.track;

/**
 * Callbacks for a report's outcome, invoked on the reporting thread.
 */
public interface TrackListener {
    void onDone();

    void onFailed(String msg);
}
