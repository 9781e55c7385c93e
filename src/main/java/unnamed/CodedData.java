/*
 * Holds an integer code with its byte array, stored as passed.
 */
package unnamed;

public final class CodedData {
    public final int code;
    public final byte[] data;

    public CodedData(int code, byte[] data) {
        this.code = code;
        this.data = data;
    }
}
