/*
 * Runnable that calls release on the target held by the given ReleaseController when it runs.
 */
package unnamed;

public final class ReleaseTask implements Runnable {

    public final ReleaseController owner;

    public ReleaseTask(ReleaseController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.target.release();
    }
}
