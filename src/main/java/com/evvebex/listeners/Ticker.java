package com.evvebex.listeners;

/**
 * Per-frame hook; AdManager.registerTicker adds one to UpdateRegistry.tickers.
 */
public interface Ticker {
    void tick(float deltaTime);
}
