/*
 * Holds shared static values: eight TagId instances, each built from a byte array and two ints,
 * two empty byte arrays, and two ByteSequence values built from integer lists.
 */
package unnamed;

public class Constants {
    public static final TagId SEG_A = new TagId(new byte[]{0x6F}, 0, 1);
    public static final TagId SEG_B = new TagId(new byte[]{(byte) 0x84}, 0, 1);
    public static final TagId SEG_C = new TagId(new byte[]{}, 0, 9);
    public static final TagId SEG_D = new TagId(new byte[]{}, 0, 9);

    public static final TagId SEG_E = new TagId(new byte[]{}, 0, 14);
    public static final TagId SEG_F = new TagId(new byte[]{}, 0, 9);
    public static final TagId SEG_G = new TagId(new byte[]{}, 0, 11);
    public static final TagId SEG_H = new TagId(new byte[]{}, 0, 11);
    public static final byte[] EMPTY_BYTES = new byte[]{};
    /**
     * Unlike EMPTY_BYTES, this field is not final, so any code can replace this shared array at
     * any time.
     */
    public static byte[] emptyBuffer = new byte[]{};

    public static final ByteSequence KEY_SHORT = new ByteSequence(128, 242, 64, 0);

    public static final ByteSequence KEY_LONG = new ByteSequence(92, 3, 79, 159, 112);

}
