/**
 * What ScrollTask steps: a position that moves by the offset on each step, up to a bound.
 */
final class Scroller {
    /**
     * Copied into each new Scroller's offset when it is constructed, so changing it later leaves
     * Scrollers that already exist as they are.
     */
    static int defaultOffset = 5;

    boolean paused;
    boolean needsUpdate;
    private int offset = defaultOffset;
    private int position;
    private int bound = 5;
    private int threshold;

    void update() {
        needsUpdate = false;
    }

    static int getOffset(Scroller s) {
        return s.offset;
    }

    static void setOffset(Scroller s, int offset) {
        s.offset = offset;
    }

    static int getPosition(Scroller s) {
        return s.position;
    }

    /**
     * Every position change marks the Scroller as needing an update; within this class only
     * update() clears the flag.
     */
    static void setPosition(Scroller s, int position) {
        s.position = position;
        s.needsUpdate = true;
    }

    static int getBound(Scroller s) {
        return s.bound;
    }

    static void setBound(Scroller s, int bound) {
        s.bound = bound;
    }

    static int getThreshold(Scroller s) {
        return s.threshold;
    }

    /**
     * Moves by one offset through setPosition, so needsUpdate is set as well; for example,
     * position 10 with offset 5 becomes 15.
     */
    static void step(Scroller s) {
        setPosition(s, s.position + s.offset);
    }
}
