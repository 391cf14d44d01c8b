// Stand-in for OkGo's Progress (com.lzy.okgo.model.Progress): bytes moved of a transfer.
package com.lzy.okgo.model;

public class Progress {
    public float fraction;
    public long totalSize = -1;
    public long currentSize;
    public Throwable exception;
    private long lastTime = Long.MIN_VALUE / 2;

    /** Counts written bytes; true when listeners are due (at most every 300 ms, and at the end). */
    public boolean add(long bytes) {
        currentSize += bytes;
        fraction = totalSize > 0 ? currentSize * 1f / totalSize : 0;
        long now = System.nanoTime() / 1000000;
        if (currentSize != totalSize && now - lastTime < 300) return false;
        lastTime = now;
        return true;
    }

    @Override
    public String toString() {
        return "Progress{fraction=" + fraction + ", totalSize=" + totalSize + ", currentSize=" + currentSize + ", exception=" + exception + "}";
    }
}
