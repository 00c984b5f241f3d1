/*
 * Adjusts the automatic graphics quality from the recent frame rate. While quality is set to
 * automatic, each update writes the context's frame rate into a 60-slot ring buffer. Once the
 * buffer is full, an average above 28 raises GameOptions.autoGraphicsQuality and one below 20
 * lowers it. Each change clears the buffer, so the next decision waits for 60 fresh samples.
 * Leaving automatic mode also clears it.
 */
package ap.games.agentengine;

import ap.games.engine.GameOptions;

public class FrameRateMonitor extends AgentEngineComponent {

    public static final int HISTORY_SIZE = 60;

    /**
     * A ring buffer of recent frame rates, with _historyPosition as the next slot to write and
     * _historySize as the count of valid slots, capped at HISTORY_SIZE.
     */
    private int[] _history = new int[HISTORY_SIZE];
    private int _historySize = 0;
    private int _historyPosition = 0;

    @Override
    protected void handleUpdate(final long millisSinceLastTick) throws Exception {
        // Adjusts the automatic graphics quality only while quality is set to automatic
        if (GameOptions.graphicsQuality == GameOptions.GRAPHICS_QUALITY_AUTO) {
            addNextHistory( getGameContext().frameRate );

            if (getHistorySize() == HISTORY_SIZE) {
                int historyAverage = getHistoryAverage();

                // The gap between 20 and 28 leaves quality alone: a full buffer averaging 30
                // raises it, one averaging 24 does nothing, and one averaging 18 lowers it.
                if (historyAverage > 28 ) {
                    increaseGraphicsQuality();
                } else if (historyAverage < 20) {
                    decreaseGraphicsQuality();
                }
            }
        } else if (_historySize > 0) {
            clearHistory();
        }

    }

    public final int getHistorySize() {
        return _historySize;
    }

    /**
     * index is not checked against _historySize, so any slot up to HISTORY_SIZE-1 can be read,
     * including ones cleared to 0.
     */
    public final int getHistoryRecord(int index) {
        return _history[index];
    }

    public final int getHistoryAverage() {
        float frameRateSum = 0.0f;

        for (int i = 0, c = _historySize;i < c;i++) {
            frameRateSum += getHistoryRecord(i);
        }

        // The cast truncates, so an average of 28.9 gives 28 and does not count as above 28; with
        // no samples, 0/0 is NaN and the cast gives 0.
        return (int) (frameRateSum / (float)_historySize);
    }

    private final void addNextHistory(int frameRate) {
        // Wraps the write index so the oldest sample is overwritten once all 60 slots are used.
        if (_historyPosition >= HISTORY_SIZE)   _historyPosition = 0;

        _history[_historyPosition] = frameRate;

        _historyPosition++;
        _historySize++;

        if (_historySize >= HISTORY_SIZE) _historySize = HISTORY_SIZE;
    }

    private final void clearHistory() {
        for (int i = 0, c = _history.length;i < c;i++) {
            _history[i] = 0;
        }

        _historySize = 0;
        _historyPosition = 0;
    }

    private final void increaseGraphicsQuality() {
        // At the high limit nothing changes and the buffer is not cleared, so the same check runs
        // again on the next update.
        if (GameOptions.autoGraphicsQuality < GameOptions.GRAPHICS_QUALITY_HIGH) {
            GameOptions.autoGraphicsQuality++;

            clearHistory();
        }
    }

    private final void decreaseGraphicsQuality() {
        if (GameOptions.autoGraphicsQuality > GameOptions.GRAPHICS_QUALITY_LOW) {
            GameOptions.autoGraphicsQuality--;

            clearHistory();
        }
    }

    @Override
    public int getMessageHandlerId() {
        return COMPONENT_ID_FRAMERATEMONITOR;
    }
}
