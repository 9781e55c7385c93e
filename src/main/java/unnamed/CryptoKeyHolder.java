/*
 * Holds two lists of byte blocks, two seeds, flag bytes and an AttributeInfo array, and converts
 * the short and int inputs to bytes on construction. b() turns them into a nested structure: a
 * root sp1 holding the version value, followed by six rr1-wrapped sp1 entries in a fixed order
 * (first blocks, first seed, second blocks, second seed, flags, attributes).
 */
package unnamed;

import java.util.Vector;

public class CryptoKeyHolder extends yp1 {
    public AttributeInfo[] attributes;
    public byte[][] firstBlocks;
    public byte[] firstSeed;
    public byte[] flags;
    /**
     * Starts as a wp1 built from 1L; if it is set to null, b() adds a null entry in its place, so
     * the later entries keep their positions.
     */
    public wp1 version = new wp1(1L);
    public byte[][] secondBlocks;
    public byte[] secondSeed;

    public CryptoKeyHolder(short[][] firstBlocks, short[] firstSeed, short[][] secondBlocks, short[] secondSeed, int[] flags, AttributeInfo[] attributes) {
        this.firstBlocks = ArrayConverter.toByteMatrix(firstBlocks);
        this.firstSeed = ArrayConverter.toByteArray(firstSeed);
        this.secondBlocks = ArrayConverter.toByteMatrix(secondBlocks);
        this.secondSeed = ArrayConverter.toByteArray(secondSeed);
        // Each int is narrowed to its low 8 bits, so 300 (0x12C) becomes 44 (0x2C) and -1 stays
        // -1.
        byte[] flagBytes = new byte[flags.length];
        for (int i = 0; i < flags.length; i++) {
            flagBytes[i] = (byte) flags[i];
        }
        this.flags = flagBytes;
        this.attributes = attributes;
    }

    @Override
    public dq1 b() {
        sp1 root = new sp1();
        if (this.version != null) {
            root.a.addElement(this.version);
        } else {
            root.a.addElement(null);
        }
        sp1 firstBlocksVector = new sp1();
        // Each block becomes its own nr1 element, in array order; an empty array still yields an
        // empty list that is wrapped and added.
        int i = 0;
        while (true) {
            byte[][] blocks = this.firstBlocks;
            if (i >= blocks.length) {
                break;
            }
            nr1 octetString = new nr1(blocks[i]);
            firstBlocksVector.a.addElement(octetString);
            i++;
        }
        root.a.addElement(new rr1(firstBlocksVector));
        sp1 firstSeedVector = new sp1();
        // The seed, and later the flags, each become a single-element list holding one nr1.
        firstSeedVector.a.addElement(new nr1(this.firstSeed));
        root.a.addElement(new rr1(firstSeedVector));
        sp1 secondBlocksVector = new sp1();
        int i2 = 0;
        while (true) {
            byte[][] blocks = this.secondBlocks;
            if (i2 >= blocks.length) {
                break;
            }
            nr1 octetString = new nr1(blocks[i2]);
            secondBlocksVector.a.addElement(octetString);
            i2++;
        }
        root.a.addElement(new rr1(secondBlocksVector));
        sp1 secondSeedVector = new sp1();
        secondSeedVector.a.addElement(new nr1(this.secondSeed));
        root.a.addElement(new rr1(secondSeedVector));
        sp1 flagsVector = new sp1();
        flagsVector.a.addElement(new nr1(this.flags));
        root.a.addElement(new rr1(flagsVector));
        sp1 attributesVector = new sp1();
        if (this.attributes.length > 0) {
            new Vector<>();
            AttributeInfo attribute = this.attributes[0];
            throw null;
        }
        root.a.addElement(new rr1(attributesVector));
        return new rr1(root);
    }
}
