/*
 * Holds card configuration rules: a top-level ConfigRules lists APDU commands for
 * select-and-verify, other verification, card-number and valid-date parsing, balance reading and
 * record reading. Command carries an APDU string with expected status and data, precondition
 * fields, a version range and a flag bitmask. ParseDataCommand extends it with Elements and
 * response-level fields. ReadRecordCommand pairs pre-read Commands with ReadRecordInstructions.
 * Parceling nests: each container writes its children with writeTypedList and reads them back
 * through the child's CREATOR.
 */
package com.dalmedor.smartcard.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

/**
 * Card configuration rules, filled from JSON through the SerializedName names and passed between
 * components as a Parcelable. Each class's read and write methods must handle the same fields in
 * the same order. Any field added or reordered must change both sides together, or every later
 * field is read from the wrong position.
 */
public class ConfigRules implements Parcelable {
    /**
     * Rebuilds a ConfigRules from a parcel produced by writeToParcel below. Each list is created
     * empty first because readTypedList fills an existing list instead of returning one. The
     * CREATOR passed in decides the element class, so cardNumValidDateCommands and
     * readBalanceCommands must use ParseDataCommand.CREATOR to recover their extra fields.
     */
    public static final Creator<ConfigRules> CREATOR = new Creator<ConfigRules>() {
        public ConfigRules createFromParcel(Parcel source) {
            ConfigRules rules = new ConfigRules();
            rules.cardType = source.readString();
            rules.version = source.readString();
            rules.selectVerifyCommands = new ArrayList();
            source.readTypedList(rules.selectVerifyCommands, Command.CREATOR);
            rules.otherVerifyCommands = new ArrayList();
            source.readTypedList(rules.otherVerifyCommands, Command.CREATOR);
            rules.cardNumValidDateCommands = new ArrayList();
            source.readTypedList(rules.cardNumValidDateCommands, ParseDataCommand.CREATOR);
            rules.readBalanceCommands = new ArrayList();
            source.readTypedList(rules.readBalanceCommands, ParseDataCommand.CREATOR);
            // The single readRecordCommand is written with writeParcelable, which stores the class
            // name ahead of the contents. It is therefore read with readParcelable and a class
            // loader that can resolve that name, unlike the typed lists around it.
            rules.readRecordCommand = (ReadRecordCommand) source.readParcelable(ReadRecordCommand.class.getClassLoader());
            rules.readRecordCommands = new ArrayList();
            source.readTypedList(rules.readRecordCommands, ReadRecordCommand.CREATOR);
            return rules;
        }

        public ConfigRules[] newArray(int size) {
            return new ConfigRules[size];
        }
    };
    @SerializedName("cardType")
    public String cardType;
    @SerializedName("version")
    public String version;
    @SerializedName("selectVerifyCommands")
    public List<Command> selectVerifyCommands;
    @SerializedName("otherVerifyCommands")
    public List<Command> otherVerifyCommands;
    @SerializedName("cardNumValidDateCommands")
    public List<ParseDataCommand> cardNumValidDateCommands;
    @SerializedName("readBalanceCommands")
    public List<ParseDataCommand> readBalanceCommands;
    @SerializedName("readRecordCommand")
    public ReadRecordCommand readRecordCommand;
    @SerializedName("readRecordCommands")
    public List<ReadRecordCommand> readRecordCommands;

    /**
     * Returns 0 because none of the fields holds a file descriptor; the nested classes return 0
     * for the same reason.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order fixes the read order in CREATOR above: two strings, four typed lists, one
     * parcelable, then one more typed list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cardType);
        dest.writeString(this.version);
        dest.writeTypedList(this.selectVerifyCommands);
        dest.writeTypedList(this.otherVerifyCommands);
        dest.writeTypedList(this.cardNumValidDateCommands);
        dest.writeTypedList(this.readBalanceCommands);
        dest.writeParcelable(this.readRecordCommand, flags);
        dest.writeTypedList(this.readRecordCommands);
    }

    /**
     * Describes one record read by its p2 and sfi strings and two boolean options, parceled as two
     * strings followed by two bytes.
     */
    public static class ReadRecordInstruction implements Parcelable {
        public static final Creator<ReadRecordInstruction> CREATOR = new Creator<ReadRecordInstruction>() {
            public ReadRecordInstruction createFromParcel(Parcel source) {
                ReadRecordInstruction instruction = new ReadRecordInstruction();
                instruction.p2 = source.readString();
                instruction.sfi = source.readString();
                // Booleans travel as single bytes, and only 1 reads back as true, matching the 1
                // or 0 that writeToParcel stores.
                instruction.skipOnceRead = source.readByte() == 1;
                instruction.skipParsingYear = source.readByte() == 1;
                return instruction;
            }

            public ReadRecordInstruction[] newArray(int size) {
                return new ReadRecordInstruction[size];
            }
        };
        @SerializedName("p2")
        public String p2;
        @SerializedName("sfi")
        public String sfi;
        @SerializedName("skipOnceRead")
        public boolean skipOnceRead;
        @SerializedName("skipParsingYear")
        public boolean skipParsingYear;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.p2);
            dest.writeString(this.sfi);
            dest.writeByte((byte) (this.skipOnceRead ? 1 : 0));
            dest.writeByte((byte) (this.skipParsingYear ? 1 : 0));
        }
    }

    /**
     * Pairs a list of pre-read Commands with a list of ReadRecordInstructions; both lists are
     * parceled in that order.
     */
    public static class ReadRecordCommand implements Parcelable {
        public static final Creator<ReadRecordCommand> CREATOR = new Creator<ReadRecordCommand>() {
            public ReadRecordCommand createFromParcel(Parcel source) {
                ReadRecordCommand command = new ReadRecordCommand();
                command.preReadCommands = new ArrayList();
                source.readTypedList(command.preReadCommands, Command.CREATOR);
                command.instructions = new ArrayList();
                source.readTypedList(command.instructions, ReadRecordInstruction.CREATOR);
                return command;
            }

            public ReadRecordCommand[] newArray(int size) {
                return new ReadRecordCommand[size];
            }
        };
        @SerializedName("preReadCommands")
        public List<Command> preReadCommands;
        @SerializedName("instructions")
        public List<ReadRecordInstruction> instructions;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(this.preReadCommands);
            dest.writeTypedList(this.instructions);
        }
    }

    /**
     * One value taken from response data: a key, offset and length pairs in two forms, optional
     * hex prefix and suffix, a string map, an expected value and an exception type code. The
     * parcel layout is key, four ints, two strings, the map, a string and an int.
     */
    public static class Element implements Parcelable {
        public static final Creator<Element> CREATOR = new Creator<Element>() {
            public Element createFromParcel(Parcel source) {
                Element element = new Element();
                element.key = source.readString();
                element.offset = source.readInt();
                element.length = source.readInt();
                element.hexOffset = source.readInt();
                element.hexLength = source.readInt();
                element.prefixHex = source.readString();
                element.suffixHex = source.readString();
                element.valueMap = new HashMap();
                // readMap adds entries to the map it is given, so an empty HashMap is created
                // first. Keys and values are strings, which need no class lookup.
                source.readMap(element.valueMap, Element.class.getClassLoader());
                element.expectValue = source.readString();
                element.valueExceptionType = source.readInt();
                return element;
            }

            public Element[] newArray(int size) {
                return new Element[size];
            }
        };
        @SerializedName("key")
        public String key;
        @SerializedName("offset")
        public int offset;
        @SerializedName("length")
        public int length;
        /**
         * Defaults to -1. Gson builds Element through its no-argument constructor, so JSON without
         * hexOffset leaves -1 in place, and parceling then carries it like any other int.
         */
        @SerializedName("hexOffset")
        public int hexOffset = -1;
        @SerializedName("hexLength")
        public int hexLength;
        @SerializedName("prefixHex")
        public String prefixHex;
        @SerializedName("suffixHex")
        public String suffixHex;
        @SerializedName("valueMap")
        public Map<String, String> valueMap;
        @SerializedName("expectValue")
        public String expectValue;
        @SerializedName("valueExceptionType")
        public int valueExceptionType;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.key);
            dest.writeInt(this.offset);
            dest.writeInt(this.length);
            dest.writeInt(this.hexOffset);
            dest.writeInt(this.hexLength);
            dest.writeString(this.prefixHex);
            dest.writeString(this.suffixHex);
            dest.writeMap(this.valueMap);
            dest.writeString(this.expectValue);
            dest.writeInt(this.valueExceptionType);
        }
    }

    /**
     * A Command extended with a list of Elements and a response key, map, expected response and
     * exception type. Its parcel layout is the Command fields followed by its own, so the CREATOR
     * creates an empty instance and reuses readFromParcel.
     */
    public static class ParseDataCommand extends Command {
        public static final Creator<ParseDataCommand> CREATOR = new Creator<ParseDataCommand>() {
            public ParseDataCommand createFromParcel(Parcel source) {
                ParseDataCommand command = new ParseDataCommand();
                // readFromParcel is overridden here, so this one call reads the base Command
                // fields and then the subclass fields.
                command.readFromParcel(source);
                return command;
            }

            public ParseDataCommand[] newArray(int size) {
                return new ParseDataCommand[size];
            }
        };
        @SerializedName("elements")
        public List<Element> elements;
        @SerializedName("responseKey")
        public String responseKey;
        @SerializedName("responseMap")
        public Map<String, String> responseMap;
        @SerializedName("expectResponse")
        public String expectResponse;
        @SerializedName("responseExceptionType")
        public int responseExceptionType;

        @Override
        public void readFromParcel(Parcel source) {
            // super must run first because writeToParcel writes the Command fields before the
            // subclass fields. Reading them in another order would shift every later value.
            super.readFromParcel(source);
            this.elements = new ArrayList();
            source.readTypedList(this.elements, Element.CREATOR);
            this.responseKey = source.readString();
            this.responseMap = new HashMap();
            source.readMap(this.responseMap, getClass().getClassLoader());
            this.expectResponse = source.readString();
            this.responseExceptionType = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeTypedList(this.elements);
            dest.writeString(this.responseKey);
            dest.writeMap(this.responseMap);
            dest.writeString(this.expectResponse);
            dest.writeInt(this.responseExceptionType);
        }
    }

    /**
     * One APDU step with its expected status and data, an optional precondition key with its own
     * expectations, a version range and a flag bitmask. readFromParcel is a separate public
     * method, not part of Parcelable, so that ParseDataCommand can override it and share the base
     * field order.
     */
    public static class Command implements Parcelable {
        public static final Creator<Command> CREATOR = new Creator<Command>() {
            public Command createFromParcel(Parcel source) {
                Command command = new Command();
                command.readFromParcel(source);
                return command;
            }

            public Command[] newArray(int size) {
                return new Command[size];
            }
        };
        @SerializedName("apdu")
        public String apdu;
        @SerializedName("expectStatus")
        public String expectStatus;
        @SerializedName("expectData")
        public String expectData;
        @SerializedName("preConditionKey")
        public String preConditionKey;
        @SerializedName("preConditionExpectStatus")
        public String preConditionExpectStatus;
        @SerializedName("preConditionExpectData")
        public String preConditionExpectData;
        /**
         * Both version bounds default to -1 when JSON omits them, because Gson keeps the values
         * set during no-argument construction.
         */
        @SerializedName("maxVersion")
        public int maxVersion = -1;
        @SerializedName("minVersion")
        public int minVersion = -1;
        /**
         * Bitmask tested by checkFlag: bit 1 is for the reader case and bit 2 for the other case.
         * The default of 1 sets only the reader bit.
         */
        @SerializedName("flag")
        public int flag = 1;

        /**
         * Tests only the single bit chosen by isReader. Example: flag 3 passes both cases, flag 2
         * passes only when isReader is false, and flag 0 passes neither.
         */
        public boolean checkFlag(boolean isReader) {
            boolean z = false;
            int bit = isReader ? 1 : 2;
            if ((this.flag & bit) == bit) {
                z = true;
            }
            return z;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The field order here must match writeToParcel below, and it is the prefix that every
         * subclass parcel starts with.
         */
        public void readFromParcel(Parcel source) {
            this.apdu = source.readString();
            this.expectStatus = source.readString();
            this.expectData = source.readString();
            this.preConditionKey = source.readString();
            this.preConditionExpectStatus = source.readString();
            this.preConditionExpectData = source.readString();
            this.maxVersion = source.readInt();
            this.minVersion = source.readInt();
            this.flag = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.apdu);
            dest.writeString(this.expectStatus);
            dest.writeString(this.expectData);
            dest.writeString(this.preConditionKey);
            dest.writeString(this.preConditionExpectStatus);
            dest.writeString(this.preConditionExpectData);
            dest.writeInt(this.maxVersion);
            dest.writeInt(this.minVersion);
            dest.writeInt(this.flag);
        }
    }
}
