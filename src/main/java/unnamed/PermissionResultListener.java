package unnamed;

/**
 * Receives the answer to the card screen's permission request (request code 120).
 */
public interface PermissionResultListener {
    void onResult(boolean granted);
}
