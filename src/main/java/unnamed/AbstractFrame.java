/*
 * Encodes a frame as a TagId: five header bytes (prefix, opcode, sequence, command, payload
 * length) followed by the payload bytes, and toString shows those bytes in hex.
 */
package unnamed;

public abstract class AbstractFrame {
   public byte sequence;
   public byte command;
   public TagId payload = TagId.EMPTY;

   public abstract byte getOpcode();

   public byte getPrefix() {
      return 0;
   }

   public byte getCommand() {
      return this.command;
   }

   public TagId encode() {
      TagId payload = this.payload;
      int payloadLength = payload.length;
      byte[] header = new byte[payloadLength + 5];
      header[0] = getPrefix();
      header[1] = getOpcode();
      header[2] = sequence;
      header[3] = getCommand();

      if (payloadLength > 0) {
         // The length is cast to a byte, so a length above 127 reads as negative. For example, 3
         // payload bytes give an 8-byte frame with byte 4 equal to 3, while an empty payload gives
         // 5 bytes with byte 4 left at 0.
         header[4] = (byte) payloadLength;
         System.arraycopy(payload.getData(), 0, header, 5, payload.length);
      }
      return new TagId(header, 0, header.length);
   }

   @Override
   public String toString() {
      byte[] data = this.encode().getData();
      return HexUtils.toHex(data);
   }
}
