/*
 * Contract for a keyed block transform: setKey takes raw key bytes, and processBlock maps input to
 * output, with the flag choosing the direction.
 */
package unnamed;

public interface BlockTransform {

    void setKey(byte[] keyBytes);

    int processBlock(byte[] input, byte[] output, boolean encrypt);
}
