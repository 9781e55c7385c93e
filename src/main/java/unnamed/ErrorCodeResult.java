/*
 * Immutable status holding an id, a message and an optional extra code; the two-argument
 * constructor marks the code as absent and leaves it at 0.
 */
package unnamed;

public final class ErrorCodeResult extends StatusBase {
    public final boolean hasExtraCode;
    public final int extraCode;
    public final String message;

    public ErrorCodeResult(int id, String temp) {
        super(id); this.message = temp; this.hasExtraCode = false; this.extraCode = 0;
    }
    public ErrorCodeResult(int id, String temp, int code) {
        super(id); this.hasExtraCode = true; this.extraCode = code; this.message = temp;
    }
}
