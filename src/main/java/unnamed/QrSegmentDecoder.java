/*
 * Decodes the alphanumeric, byte and numeric segments of a QR code from a BitReader and appends
 * the text to a caller's StringBuilder. Each method checks bitsLeft before each read and throws
 * FormatException when bits run short or a value is out of range, so a truncated stream is never
 * read past its end. A byte segment takes its charset from an ECI, else from a hint, else from a
 * UTF-16 byte order mark, else from a guess based on byte statistics, and its raw bytes are also
 * added to byteSegments. Numeric and alphanumeric decoding share the character table, whose first
 * ten entries are the digits.
 */
package unnamed;

import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.common.CharacterSetECI;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

public final class QrSegmentDecoder {
    /**
     * The 45 entries are indexed by code value, so 0–9 map to digits and 10 maps to 'A'.
     */
    public static final char[] ALPHANUMERIC_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ $%*+-./:".toCharArray();

    /**
     * 解码字母数字段。
     *
     * @param bit       流
     * @param result       存储结果
     * @param count     字符数
     * @param isModeGS1 是否为GS1模式
     */
    public static void decodeAlphanumericSegment(BitReader bit, StringBuilder result, int count,
        boolean isModeGS1) throws FormatException {
        // Read two characters at a time
        int start = result.length();
        while (count > 1) {
            if (bit.bitsLeft() < 11) {
                throw FormatException.getFormatInstance();
            }
            // Eleven bits hold two characters as first*45+second: "AC" is 10*45+12 = 462, where
            // 462/45 = 10 gives 'A' and 462%45 = 12 gives 'C'. An 11-bit value can reach 2047, so
            // a quotient of 45 is possible and getAlphanumericChar rejects it.
            int nextTwoCharsBits = bit.readBits(11);
            result.append(getAlphanumericChar(nextTwoCharsBits / 45));
            result.append(getAlphanumericChar(nextTwoCharsBits % 45));
            count -= 2;
        }
        if (count == 1) {
            // special case: one character left
            if (bit.bitsLeft() < 6) {
                throw FormatException.getFormatInstance();
            }
            // An odd count leaves one character in 6 bits, and the values 45–63 are rejected.
            result.append(getAlphanumericChar(bit.readBits(6)));
        }
        // Only characters appended by this call, from start onward, are rewritten. Earlier text in
        // result is left untouched.
        if (isModeGS1) {
            // We need to massage the result a bit if in GS1 mode:
            for (int i = start; i < result.length(); i++) {
                // After the second '%' of a pair is deleted, the index moves past the kept one, so
                // "%%%" becomes '%' followed by 0x1D.
                if (result.charAt(i) == '%') {
                    if (i < result.length() - 1 && result.charAt(i + 1) == '%') {
                        // %% is rendered as %
                        result.deleteCharAt(i + 1);
                    } else {
                        // In alpha mode, % should be converted to FNC1 separator 0x1D
                        result.setCharAt(i, (char) 0x1D);
                    }
                }
            }
        }
    }

    /**
     * 解码八位字节段。
     *
     * @param bit           流
     * @param result           存储已识别的内容
     * @param count         字节数
     * @param currentCharSet 当前字符集
     * @param byteSegments  字节段列表，新识别的片段将添加到其中
     * @param hints         解码提示
     */
    public static void decodeByteSegment(BitReader bit, StringBuilder result, int count,
        CharacterSetECI currentCharSet, Collection<byte[]> byteSegments,
        Map<DecodeHintType, ?> hints) throws FormatException {
        // Don't crash trying to read more bits than we have available.
        if (8 * count > bit.bitsLeft()) {
            throw FormatException.getFormatInstance();
        }

        // Each byte takes 8 bits, so a count of 10 needs 80 bits, which the check above confirms
        // before any read.
        byte[] readBytes = new byte[count];
        for (int i = 0; i < count; i++) {
            readBytes[i] = (byte) bit.readBits(8);
        }
        Charset encoding;
        if (currentCharSet == null) {
            if (hints != null && hints.containsKey(DecodeHintType.CHARACTER_SET)) {
                // A character-set hint wins when no ECI is set; its toString is used as the
                // charset name, and an unknown name makes Charset.forName throw. The UTF-16 mark
                // test after it needs at least three bytes, so a two-byte segment goes to the
                // guess.
                encoding = Charset.forName(hints.get(DecodeHintType.CHARACTER_SET).toString());
            } else if (count > 2 && (readBytes[0] == (byte) 0xFE && readBytes[1] == (byte) 0xFF
                || readBytes[0] == (byte) 0xFF && readBytes[1] == (byte) 0xFE)) {
                // UTF-16 byte order mark
                encoding = StandardCharsets.UTF_16;
            } else {
                // Guess the encoding from the byte patterns
                boolean utf8Bom = count > 3 && readBytes[0] == (byte) 0xEF && readBytes[1] == (byte) 0xBB
                    && readBytes[2] == (byte) 0xBF;
                // The three candidate encodings start out possible and are ruled out byte by byte,
                // and the loop below stops early once all three are ruled out.
                boolean canBeLatin1 = true;
                boolean canBeDoubleByte = true;
                boolean canBeUtf8 = true;
                int highSingleBytes = 0;
                int utf8BytesLeft = 0;
                int doubleByteBytesLeft = 0;
                int utf8TwoByteChars = 0;
                int utf8ThreeByteChars = 0;
                int utf8FourByteChars = 0;
                int maxHighSingleRun = 0;
                int latin1HighOther = 0;
                int currentDoubleByteRun = 0;
                int currentHighSingleRun = 0;
                int maxDoubleByteRun = 0;
                for (int i = 0; i < count && (canBeLatin1 || canBeDoubleByte || canBeUtf8); i++) {
                    // Masking gives the unsigned value 0–255 for the range tests below.
                    int value = readBytes[i] & 0xFF;
                    if (canBeUtf8) {
                        if (utf8BytesLeft > 0) {
                            if ((value & 0x80) != 0) {
                                utf8BytesLeft--;
                            } else {
                                canBeUtf8 = false;
                            }
                        } else if ((value & 0x80) != 0) {
                            // A lead byte 110xxxxx expects one continuation byte, 1110xxxx two and
                            // 11110xxx three; 11111xxx or a stray 10xxxxxx rules UTF-8 out. For
                            // 0xE4, bits 0x80, 0x40 and 0x20 are set and 0x10 is not, so two
                            // continuation bytes are expected and one three-byte character is
                            // counted. Continuation bytes are tested only for the high bit.
                            if ((value & 0x40) != 0) {
                                utf8BytesLeft++;
                                if ((value & 0x20) == 0) {
                                    utf8TwoByteChars++;
                                } else {
                                    utf8BytesLeft++;
                                    if ((value & 0x10) == 0) {
                                        utf8ThreeByteChars++;
                                    } else {
                                        utf8BytesLeft++;
                                        if ((value & 0x08) == 0) {
                                            utf8FourByteChars++;
                                        } else {
                                            canBeUtf8 = false;
                                        }
                                    }
                                }
                            } else {
                                canBeUtf8 = false;
                            }
                        }
                    }
                    if (canBeLatin1) {
                        // Values 128–159 rule Latin-1 out; 160–191, 215 and 247 keep it possible
                        // but are counted, and that count feeds the one-tenth test further down.
                        if (value > 127 && value < 160) {
                            canBeLatin1 = false;
                        } else if (value > 159 && (value < 192 || value == 215 || value == 247)) {
                            latin1HighOther++;
                        }
                    }
                    if (canBeDoubleByte) {
                        // A trailing byte must be 64–252 and not 127. As a first byte, 128, 160
                        // and anything above 239 rule the double-byte charset out, 161–223 count
                        // as single high bytes, and the remaining high values 129–159 and 224–239
                        // open a two-byte character.
                        if (doubleByteBytesLeft > 0) {
                            if (value >= 64 && value != 127 && value <= 252) {
                                doubleByteBytesLeft--;
                            } else {
                                canBeDoubleByte = false;
                            }
                        } else if (value == 128 || value == 160 || value > 239) {
                            canBeDoubleByte = false;
                        } else if (value > 160 && value < 224) {
                            // Runs of single high bytes and runs of two-byte starts are tracked
                            // separately; each run is reset by the other kind or by an ASCII byte.
                            highSingleBytes++;
                            currentHighSingleRun++;
                            if (currentHighSingleRun > maxHighSingleRun) {
                                maxHighSingleRun = currentHighSingleRun;
                            }
                            currentDoubleByteRun = 0;
                        } else if (value > 127) {
                            doubleByteBytesLeft++;
                            currentDoubleByteRun++;
                            if (currentDoubleByteRun > maxDoubleByteRun) {
                                maxDoubleByteRun = currentDoubleByteRun;
                            }
                            currentHighSingleRun = 0;
                        } else {
                            currentDoubleByteRun = 0;
                            currentHighSingleRun = 0;
                        }
                    }
                }
                // A sequence still open at the end of the bytes rules that encoding out.
                if (canBeUtf8 && utf8BytesLeft > 0) {
                    canBeUtf8 = false;
                }
                if (canBeDoubleByte && doubleByteBytesLeft > 0) {
                    canBeDoubleByte = false;
                }
                // The first rule that matches wins. "café" in UTF-8 is 63 61 66 C3 A9, and C3 A9
                // is a complete two-byte character, so UTF-8 is chosen even though Latin-1 and the
                // double-byte check would also accept these bytes.
                if (canBeUtf8 && (utf8Bom || utf8TwoByteChars + utf8ThreeByteChars + utf8FourByteChars > 0)) {
                    encoding = StandardCharsets.UTF_8;
                } else if (canBeDoubleByte
                    && (CharsetUtil.PREFER_MULTI_BYTE || maxHighSingleRun >= 3 || maxDoubleByteRun >= 3)) {
                    // Reached when PREFER_MULTI_BYTE is set, or when a run of three single high
                    // bytes or three two-byte starts was seen.
                    encoding = CharsetUtil.MULTI_BYTE_CHARSET;
                } else if (canBeLatin1 && canBeDoubleByte) {
                    // When both remain, either of two cases selects the multi-byte charset:
                    // exactly two high single bytes in one run, or counted Latin-1 bytes making up
                    // at least a tenth of the segment (2 such bytes in a 20-byte segment give 20
                    // >= 20). Pure ASCII meets neither case, so it gets ISO-8859-1 unless
                    // PREFER_MULTI_BYTE already sent it to the branch above.
                    encoding = maxHighSingleRun == 2 && highSingleBytes == 2 || latin1HighOther * 10 >= count
                        ? CharsetUtil.MULTI_BYTE_CHARSET : StandardCharsets.ISO_8859_1;
                } else if (canBeLatin1) {
                    encoding = StandardCharsets.ISO_8859_1;
                } else if (canBeDoubleByte) {
                    encoding = CharsetUtil.MULTI_BYTE_CHARSET;
                } else if (canBeUtf8) {
                    encoding = StandardCharsets.UTF_8;
                } else {
                    // Used only when all three candidates were ruled out.
                    encoding = CharsetUtil.FALLBACK_CHARSET;
                }
            }
        } else {
            // An ECI from the stream overrides both the hint and the guess.
            encoding = currentCharSet.getCharset();
        }
        result.append(new String(readBytes, encoding));
        // The raw bytes are kept whatever charset was chosen.
        byteSegments.add(readBytes);
    }

    /**
     * 解码数字信息。
     *
     * @param bit   流
     * @param result   存储解码后的字符串
     * @param count 解码字符数
     */
    public static void decodeNumericSegment(BitReader bit, StringBuilder result, int count)
        throws FormatException {
        // Read three digits at a time
        while (count >= 3) {
            // Each 10 bits encodes three digits
            if (bit.bitsLeft() < 10) {
                throw FormatException.getFormatInstance();
            }
            // Ten bits hold three digits, so 457 gives 4, 5 and 7; the values 1000–1023 are
            // rejected.
            int threeDigitsBits = bit.readBits(10);
            if (threeDigitsBits >= 1000) {
                throw FormatException.getFormatInstance();
            }
            result.append(getAlphanumericChar(threeDigitsBits / 100));
            result.append(getAlphanumericChar((threeDigitsBits / 10) % 10));
            result.append(getAlphanumericChar(threeDigitsBits % 10));
            count -= 3;
        }
        if (count == 2) {
            // Two digits left over to read, encoded in 7 bits
            if (bit.bitsLeft() < 7) {
                throw FormatException.getFormatInstance();
            }
            // Two digits fit in 7 bits, with the values 100–127 rejected; a single digit uses 4
            // bits, with 10–15 rejected.
            int twoDigitsBits = bit.readBits(7);
            if (twoDigitsBits >= 100) {
                throw FormatException.getFormatInstance();
            }
            result.append(getAlphanumericChar(twoDigitsBits / 10));
            result.append(getAlphanumericChar(twoDigitsBits % 10));
        } else if (count == 1) {
            // One digit left over to read
            if (bit.bitsLeft() < 4) {
                throw FormatException.getFormatInstance();
            }
            int digitBits = bit.readBits(4);
            if (digitBits >= 10) {
                throw FormatException.getFormatInstance();
            }
            result.append(getAlphanumericChar(digitBits));
        }
    }

    /**
     * Rejects codes of 45 or more, which the 11-bit and 6-bit alphanumeric reads can produce.
     */
    public static char getAlphanumericChar(int value) throws FormatException {
        if (value >= ALPHANUMERIC_CHARS.length) {
            throw FormatException.getFormatInstance();
        }
        return ALPHANUMERIC_CHARS[value];
    }
}
