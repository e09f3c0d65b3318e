package com.zalnenia;

/**
 * The time limit of the PYK ("people you know") processing: when it runs, setup stops waiting for
 * more of the contact snapshot.
 */
public final class PykSentinel implements Runnable {
    private final Alaska alaska;

    public PykSentinel(Alaska alaska) {
        this.alaska = alaska;
    }

    @Override
    public void run() {
        Logger.info("PYK sentinel: time limit reached");
        alaska.pykSentinel = null;
        alaska.pykSentinelLimitHit.set(Boolean.TRUE);
    }
}
