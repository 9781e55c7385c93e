/*
 * Reads bit fields from a byte array, most significant bit first, and packs them into an int. The
 * cursor is shared state split in two: bytePos names the current byte and bitPos counts how many
 * of its high bits are already consumed. bitsLeft and readBits both depend on bitPos staying in
 * 0..7.
 */
package unnamed;

public final class BitReader {

  public final byte[] data;
  public int bitPos;
  public int bytePos;

  public BitReader(byte[] data) {
    this.data = data;
  }

  public int bitsLeft() {
    int bytesLeft = data.length - bytePos;
    return bytesLeft*8 - bitPos;
  }

  public int readBits(int numBits) {
    if (numBits < 1 || numBits > 32 || numBits > bitsLeft()) {
      throw new IllegalArgumentException(String.valueOf(numBits));
    }
    int result = 0;
    // First, read remainder from current byte
    if (bitPos > 0) {
      int bitsLeft = 8 - bitPos;
      int toRead = Math.min(numBits, bitsLeft);
      int bitsToNotRead = bitsLeft - toRead;
      // Example: bitPos 3 and numBits 2 give bitsLeft 5, toRead 2 and bitsToNotRead 3, so the mask
      // is (0xFF >> 6) << 3 = 0x18, which selects the two bits just below the three already
      // consumed.
      int mask = (0xFF >> (8 - toRead)) << bitsToNotRead;
      result = (data[bytePos] & mask) >> bitsToNotRead;
      numBits -= toRead;
      bitPos += toRead;
      if (bitPos == 8) {
        bitPos = 0;
        bytePos++;
      }
    }

    // Next read whole bytes
    if (numBits > 0) {
      while (numBits >= 8) {
    result = (result << 8) | (data[bytePos] & 0xFF);
        bytePos++;
        numBits -= 8;
      }

      // Finally read a partial byte
      if (numBits > 0) {
        int bitsToNotRead = 8 - numBits;
        int mask = (0xFF >> bitsToNotRead) << bitsToNotRead;
        result = (result << numBits) | ((data[bytePos] & mask) >> bitsToNotRead);
        // bytePos is not advanced here because at most 7 bits of this byte are consumed.
        bitPos += numBits;
      }
    }

    return result;
  }

}
