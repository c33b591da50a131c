package com.valsafen.android.internal.i2;

/**
 * A binary latch: signal() sets it, waitForSignal() waits until it is set and clears it. A signal
 * sent before the wait is kept.
 */
public class SignalLock {
    private boolean signaled;

    public synchronized void signal() {
        signaled = true;
        notifyAll();
    }

    public synchronized void waitForSignal() {
        while (!signaled) {
            try {
                // Spurious wakeups and interrupts both loop back, so only a set flag ends the
                // wait.
                wait();
            } catch (InterruptedException ignored) {
            }
        }
        // Clearing here lets one signal release exactly one waiter.
        signaled = false;
    }
}
