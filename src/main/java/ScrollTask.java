/*
 * Timer task that moves a Scroller on each tick: it steps the position, resets the offset and
 * position, and calls update only when needsUpdate is set.
 */
import java.util.TimerTask;

final class ScrollTask
        extends TimerTask {

    private final Scroller scroller;

    ScrollTask(Scroller scroller) {
        this.scroller = scroller;
    }

    public final void run() {
        // A step happens only at offset 5 with the position below the bound, and paused records
        // that a step was taken.
        if (Scroller.getOffset(this.scroller) == 5 && Scroller.getPosition(this.scroller) < Scroller.getBound(this.scroller)) {
            Scroller.step(this.scroller);
            this.scroller.paused = true;
        } else {
            Scroller.setOffset(this.scroller, Scroller.defaultOffset);
            if (this.scroller.paused) {
                Scroller.setPosition(this.scroller, 0);
                this.scroller.paused = false;
            }
        }
        // Past the threshold in either sign, it either steps with the bound set to minus threshold
        // minus one, or restarts at position 0 with bound 5.
        if (Math.abs(Scroller.getOffset(this.scroller)) > Scroller.getThreshold(this.scroller)) {
            if (Scroller.getPosition(this.scroller) < Scroller.getBound(this.scroller)) {
                Scroller.setBound(this.scroller, -Scroller.getThreshold(this.scroller) - 1);
                Scroller.step(this.scroller);
            } else {
                Scroller.setBound(this.scroller, 5);
                Scroller.setPosition(this.scroller, 0);
            }
        }
        if (this.scroller.needsUpdate) {
            this.scroller.update();
        }
    }
}
