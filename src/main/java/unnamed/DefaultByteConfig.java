/*
 * Supplies fixed header bytes for an AbstractFrame: prefix 0x00, opcode 0xB0 and command 0x00.
 */
package unnamed;

public class DefaultByteConfig extends AbstractFrame {
    @Override
    public byte getPrefix() {
        return (byte) 0x00;
    }

    @Override
    public byte getOpcode() {
        return (byte) 0xB0;
    }

    @Override
    public byte getCommand() {
        return (byte) 0x00;
    }

}
