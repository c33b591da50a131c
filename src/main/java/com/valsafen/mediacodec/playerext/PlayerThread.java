package com.valsafen.mediacodec.playerext;

import java.util.ArrayDeque;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A worker thread with its own queue of int messages. Each message is handled under a reentrant
 * lock, so lock() from another thread waits for the message in hand and holds off the next ones.
 * Messages sent before the thread runs are kept; quit() never blocks.
 */
public class PlayerThread {
    private final PlayerThreadListener listener;
    private final ArrayDeque<Integer> messages = new ArrayDeque<>();
    private final ReentrantLock lock = new ReentrantLock();
    private final Thread thread;
    /**
     * Read and written only under the messages monitor.
     */
    private boolean quitting;

    public PlayerThread(PlayerThreadListener listener, int priority, String name) {
        this.listener = listener;
        this.thread = new Thread(this::loop, name);
        this.thread.setPriority(priority);
        // Daemon, so this thread alone never keeps the process alive.
        this.thread.setDaemon(true);
    }

    public void start() {
        thread.start();
    }

    public void quit() {
        synchronized (messages) {
            quitting = true;
            // Pending messages are dropped. The message in hand still finishes, and the loop stops
            // at its next check.
            messages.clear();
            messages.notifyAll();
        }
    }

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }

    /** Drops pending messages with this value and queues one. */
    public void removeAndSendMessage(int what) {
        synchronized (messages) {
            if (quitting) {
                return;
            }
            // Removes the first match only. While values arrive only through this method, at most
            // one copy of each is queued.
            messages.remove(what);
            messages.add(what);
            messages.notifyAll();
        }
    }

    public void removeMessage(int what) {
        synchronized (messages) {
            messages.remove(what);
        }
    }

    /** Handles one message on this thread; by default hands it to the listener. */
    public void handleMessages(int what) {
        if (listener != null) {
            listener.handleMessage(what);
        }
    }

    private void loop() {
        if (listener != null) {
            listener.onStart();
        }
        while (true) {
            int what;
            synchronized (messages) {
                while (messages.isEmpty() && !quitting) {
                    try {
                        messages.wait();
                    } catch (InterruptedException e) {
                        // An interrupt ends the loop as quit() does.
                        quitting = true;
                    }
                }
                if (quitting) {
                    break;
                }
                what = messages.poll();
            }
            // Taken after leaving the messages monitor, so senders are never blocked by a long
            // handler.
            lock.lock();
            try {
                handleMessages(what);
            } finally {
                lock.unlock();
            }
        }
        if (listener != null) {
            // Runs on this thread, after the last message.
            listener.onQuit();
        }
    }

    public interface PlayerThreadListener {
        void handleMessage(int what);

        void onQuit();

        void onStart();
    }
}
