/*
 * Declares a tree of object identifiers as interface constants, most built by branching from the
 * ansiX962 root or from another constant declared above them. Interface fields are initialized in
 * declaration order, so each private static creator method can use only fields declared earlier,
 * and each guards them with Objects.requireNonNull. Several creators also run
 * OidSyntax.isValidArcs on a series of branch strings and throw IllegalArgumentException at the
 * first that fails, before returning the identifier that is kept. An exception thrown while these
 * fields initialize surfaces as ExceptionInInitializerError on first use of the interface, and
 * later uses fail as well.
 */
package unnamed;

import java.util.Objects;

/**
 * Object identifier constants. Some initializers also check branch ids of identifiers that are not kept as fields.
 */
public interface X962Oids {
    /**
     * Root parsed from a full dotted string. Every identifier from ansiX962KeyType through
     * ansiX962FieldCurve7 hangs off it, directly or through other fields, so it must stay the
     * first field.
     */
    ObjectIdentifier ansiX962 = new ObjectIdentifier("1.2.840.10045");

    /**
     * {@code { ansiX962 1 }}
     */
    ObjectIdentifier ansiX962KeyType = Outlines.newBranch(ansiX962, ansiX962, "1");

    /**
     * {@code { ansiX962KeyType 1 }}
     */
    ObjectIdentifier ansiX962PrimeFieldType = Outlines.newBranch(ansiX962KeyType, ansiX962KeyType, "1");

    /**
     * {@code { ansiX962KeyType 2 }}
     */
    ObjectIdentifier ansiX962CharTwoFieldType = Outlines.newBranch(ansiX962KeyType, ansiX962KeyType, "2");

    /**
     * {@code { ansiX962CharTwoFieldType 3 2 }}
     */
    ObjectIdentifier ansiX962CharTwoCurveArc = createCharTwoCurveArc();

    /**
     * Reads ansiX962CharTwoFieldType, so its field must stay below that one. It checks the branch
     * "3.1" and returns an identifier built from ansiX962CharTwoFieldType and the branch "3.2".
     */
    private static ObjectIdentifier createCharTwoCurveArc() {
        // If the fields were reordered so this ran first, this throws NullPointerException rather
        // than building on a null parent.
        Objects.requireNonNull(ansiX962CharTwoFieldType);
        // A failed check stops interface initialization with an IllegalArgumentException whose
        // message is assembled from the rejected branch string.
        if (!OidSyntax.isValidArcs("3.1", 0)) {
            throw new IllegalArgumentException(Outlines.concat("string ", "3.1", " not a valid OID branch"));
        }
        String unusedBranch = ansiX962CharTwoFieldType.identifier + ".3.1";
        Objects.requireNonNull(ansiX962CharTwoFieldType);
        return new ObjectIdentifier(ansiX962CharTwoFieldType, "3.2");
    }

    /**
     * {@code { ansiX962CharTwoFieldType 3 3 }}
     */
    ObjectIdentifier ansiX962CharTwoBasisArc = Outlines.newBranch(ansiX962CharTwoFieldType, ansiX962CharTwoFieldType,
            "3.3");

    /**
     * {@code { ansiX962 4 }}
     */
    ObjectIdentifier ansiX962Signatures = Outlines.newBranch(ansiX962, ansiX962, "4");

    /**
     * {@code { ansiX962 2 }}
     */
    ObjectIdentifier ansiX962SignatureTypes = createSignatureTypes();

    /**
     * Checks branch "1" against ansiX962Signatures, which must already be set. The returned child
     * "2" is built directly on the root ansiX962, not on ansiX962Signatures.
     */
    private static ObjectIdentifier createSignatureTypes() {
        Objects.requireNonNull(ansiX962Signatures);
        if (!OidSyntax.isValidArcs("1", 0)) {
            throw new IllegalArgumentException(Outlines.concat("string ", "1", " not a valid OID branch"));
        }
        String unusedBranch = ansiX962Signatures.identifier + ".1";
        // The returned identifier's parent is the root, so ansiX962 is the field null-checked
        // here.
        Objects.requireNonNull(ansiX962);
        return new ObjectIdentifier(ansiX962, "2");
    }

    /**
     * {@code { ansiX962SignatureTypes 1 }}
     */
    ObjectIdentifier ansiX962EcdsaSignature = Outlines.newBranch(ansiX962SignatureTypes, ansiX962SignatureTypes, "1");

    /**
     * {@code { ansiX962Signatures 3 }}
     */
    ObjectIdentifier ansiX962PublicKeyType = Outlines.newBranch(ansiX962Signatures, ansiX962Signatures, "3");

    /**
     * {@code { ansiX962 3 }}
     */
    ObjectIdentifier ansiX962Curves = createCurves();

    /**
     * Requires ansiX962PublicKeyType, so this field must stay below it. Runs four checks in order,
     * branches "1" to "4" under that field, and the first failure throws. After each of the first
     * three checks, the field, its identifier text and the branch go to Outlines.appendBranch with
     * a fresh StringBuilder. The kept result is the root ansiX962 with branch "3".
     */
    private static ObjectIdentifier createCurves() {
        Objects.requireNonNull(ansiX962PublicKeyType);
        // Each single-branch check in this interface passes 0 as the second argument to
        // isValidArcs.
        if (!OidSyntax.isValidArcs("1", 0)) {
            throw new IllegalArgumentException(Outlines.concat("string ", "1", " not a valid OID branch"));
        }
        Outlines.appendBranch(new StringBuilder(), ansiX962PublicKeyType.identifier, ".", "1", ansiX962PublicKeyType);
        if (!OidSyntax.isValidArcs("2", 0)) {
            throw new IllegalArgumentException(Outlines.concat("string ", "2", " not a valid OID branch"));
        }
        Outlines.appendBranch(new StringBuilder(), ansiX962PublicKeyType.identifier, ".", "2", ansiX962PublicKeyType);
        if (!OidSyntax.isValidArcs("3", 0)) {
            throw new IllegalArgumentException(Outlines.concat("string ", "3", " not a valid OID branch"));
        }
        Outlines.appendBranch(new StringBuilder(), ansiX962PublicKeyType.identifier, ".", "3", ansiX962PublicKeyType);
        if (!OidSyntax.isValidArcs("4", 0)) {
            throw new IllegalArgumentException(Outlines.concat("string ", "4", " not a valid OID branch"));
        }
        String unusedBranch = ansiX962PublicKeyType.identifier + ".4";
        // ansiX962 is null-checked here because it, not ansiX962PublicKeyType, is the parent of
        // the result.
        Objects.requireNonNull(ansiX962);
        return new ObjectIdentifier(ansiX962, "3");
    }

    /**
     * {@code { ansiX962Curves 0 }}
     */
    ObjectIdentifier ansiX962PrimeCurves = Outlines.newBranch(ansiX962Curves, ansiX962Curves, "0");

    /**
     * {@code { ansiX962PrimeCurves 1 }}
     */
    ObjectIdentifier ansiX962PrimeCurve1 = Outlines.newBranch(ansiX962PrimeCurves, ansiX962PrimeCurves, "1");

    /**
     * {@code { ansiX962PrimeCurves 2 }}
     */
    ObjectIdentifier ansiX962PrimeCurve2 = Outlines.newBranch(ansiX962PrimeCurves, ansiX962PrimeCurves, "2");

    /**
     * {@code { ansiX962PrimeCurves 3 }}
     */
    ObjectIdentifier ansiX962PrimeCurve3 = Outlines.newBranch(ansiX962PrimeCurves, ansiX962PrimeCurves, "3");

    /**
     * {@code { ansiX962PrimeCurves 4 }}
     */
    ObjectIdentifier ansiX962PrimeCurve4 = Outlines.newBranch(ansiX962PrimeCurves, ansiX962PrimeCurves, "4");

    /**
     * {@code { ansiX962PrimeCurves 5 }}
     */
    ObjectIdentifier ansiX962PrimeCurve5 = Outlines.newBranch(ansiX962PrimeCurves, ansiX962PrimeCurves, "5");

    /**
     * {@code { ansiX962PrimeCurves 6 }}
     */
    ObjectIdentifier ansiX962PrimeCurve6 = Outlines.newBranch(ansiX962PrimeCurves, ansiX962PrimeCurves, "6");

    /**
     * {@code { ansiX962PrimeCurves 7 }}
     */
    ObjectIdentifier ansiX962PrimeCurve7 = Outlines.newBranch(ansiX962PrimeCurves, ansiX962PrimeCurves, "7");

    /**
     * {@code { ansiX962PrimeCurves 10 }}
     */
    ObjectIdentifier ansiX962PrimeCurveArc8 = createPrimeCurveArc8();

    /**
     * Same pattern over ansiX962PrimeCurves: branches "8" and "9" are checked, "8" also goes
     * through appendBranch, and the returned identifier is that parent's branch "10".
     */
    private static ObjectIdentifier createPrimeCurveArc8() {
        Objects.requireNonNull(ansiX962PrimeCurves);
        if (!OidSyntax.isValidArcs("8", 0)) {
            throw new IllegalArgumentException(Outlines.concat("string ", "8", " not a valid OID branch"));
        }
        Outlines.appendBranch(new StringBuilder(), ansiX962PrimeCurves.identifier, ".", "8", ansiX962PrimeCurves);
        if (!OidSyntax.isValidArcs("9", 0)) {
            throw new IllegalArgumentException(Outlines.concat("string ", "9", " not a valid OID branch"));
        }
        String unusedBranch = ansiX962PrimeCurves.identifier + ".9";
        Objects.requireNonNull(ansiX962PrimeCurves);
        // Among branches 8 to 10 of ansiX962PrimeCurves, only "10" is kept as a field; the next
        // field, ansiX962PrimeCurve11, continues with "11".
        return new ObjectIdentifier(ansiX962PrimeCurves, "10");
    }

    /**
     * {@code { ansiX962PrimeCurves 11 }}
     */
    ObjectIdentifier ansiX962PrimeCurve11 = Outlines.newBranch(ansiX962PrimeCurves, ansiX962PrimeCurves, "11");

    /**
     * {@code { ansiX962PrimeCurves 12 }}
     */
    ObjectIdentifier ansiX962PrimeCurve12 = Outlines.newBranch(ansiX962PrimeCurves, ansiX962PrimeCurves, "12");

    /**
     * {@code { ansiX962PrimeCurves 13 }}
     */
    ObjectIdentifier ansiX962PrimeCurve13 = Outlines.newBranch(ansiX962PrimeCurves, ansiX962PrimeCurves, "13");

    /**
     * {@code { ansiX962PrimeCurves 16 }}
     */
    ObjectIdentifier ansiX962PrimeCurveArc14 = createPrimeCurveArc14();

    /**
     * Works like createPrimeCurveArc8, checking branches "14" and "15" under ansiX962PrimeCurves
     * and returning that parent's branch "16".
     */
    private static ObjectIdentifier createPrimeCurveArc14() {
        Objects.requireNonNull(ansiX962PrimeCurves);
        if (!OidSyntax.isValidArcs("14", 0)) {
            throw new IllegalArgumentException(Outlines.concat("string ", "14", " not a valid OID branch"));
        }
        Outlines.appendBranch(new StringBuilder(), ansiX962PrimeCurves.identifier, ".", "14", ansiX962PrimeCurves);
        if (!OidSyntax.isValidArcs("15", 0)) {
            throw new IllegalArgumentException(Outlines.concat("string ", "15", " not a valid OID branch"));
        }
        String unusedBranch = ansiX962PrimeCurves.identifier + ".15";
        Objects.requireNonNull(ansiX962PrimeCurves);
        // Only "16" is kept from this group; ansiX962PrimeCurve17 continues with "17".
        return new ObjectIdentifier(ansiX962PrimeCurves, "16");
    }

    /**
     * {@code { ansiX962PrimeCurves 17 }}
     */
    ObjectIdentifier ansiX962PrimeCurve17 = Outlines.newBranch(ansiX962PrimeCurves, ansiX962PrimeCurves, "17");

    /**
     * {@code { ansiX962PrimeCurves 18 }}
     */
    ObjectIdentifier ansiX962PrimeCurve18 = Outlines.newBranch(ansiX962PrimeCurves, ansiX962PrimeCurves, "18");

    /**
     * {@code { ansiX962PrimeCurves 19 }}
     */
    ObjectIdentifier ansiX962PrimeCurve19 = Outlines.newBranch(ansiX962PrimeCurves, ansiX962PrimeCurves, "19");

    /**
     * {@code { ansiX962PrimeCurves 20 }}
     */
    ObjectIdentifier ansiX962PrimeCurve20 = Outlines.newBranch(ansiX962PrimeCurves, ansiX962PrimeCurves, "20");

    /**
     * {@code { ansiX962Curves 1 }}
     */
    ObjectIdentifier ansiX962FieldCurves = Outlines.newBranch(ansiX962Curves, ansiX962Curves, "1");

    /**
     * {@code { ansiX962FieldCurves 1 }}
     */
    ObjectIdentifier ansiX962FieldCurve1 = Outlines.newBranch(ansiX962FieldCurves, ansiX962FieldCurves, "1");

    /**
     * {@code { ansiX962FieldCurves 2 }}
     */
    ObjectIdentifier ansiX962FieldCurve2 = Outlines.newBranch(ansiX962FieldCurves, ansiX962FieldCurves, "2");

    /**
     * {@code { ansiX962FieldCurves 3 }}
     */
    ObjectIdentifier ansiX962FieldCurve3 = Outlines.newBranch(ansiX962FieldCurves, ansiX962FieldCurves, "3");

    /**
     * {@code { ansiX962FieldCurves 4 }}
     */
    ObjectIdentifier ansiX962FieldCurve4 = Outlines.newBranch(ansiX962FieldCurves, ansiX962FieldCurves, "4");

    /**
     * {@code { ansiX962FieldCurves 5 }}
     */
    ObjectIdentifier ansiX962FieldCurve5 = Outlines.newBranch(ansiX962FieldCurves, ansiX962FieldCurves, "5");

    /**
     * {@code { ansiX962FieldCurves 6 }}
     */
    ObjectIdentifier ansiX962FieldCurve6 = Outlines.newBranch(ansiX962FieldCurves, ansiX962FieldCurves, "6");

    /**
     * {@code { ansiX962FieldCurves 7 }}
     */
    ObjectIdentifier ansiX962FieldCurve7 = Outlines.newBranch(ansiX962FieldCurves, ansiX962FieldCurves, "7");

    /**
     * Parsed from its own full dotted string rather than branched from ansiX962, so it reads no
     * field declared above it.
     */
    ObjectIdentifier ansiX962SignatureKeyType = new ObjectIdentifier("1.2.840.10040.4.1");

    ObjectIdentifier ansiX962EcdsaArc = createEcdsaArc();

    /**
     * Validates the dotted string in two stages. First comes a cheap form test: length at least 3,
     * a dot in second position and a first character from '0' to '2'. Only then does the full
     * OidSyntax.isValidArcs check run, with 2 as its second argument. For "1.2.840.10040.4.3" the
     * length is 17, charAt(0) is '1' and charAt(1) is '.', so the full check runs. Any failure
     * throws IllegalArgumentException with a "not an OID" message.
     */
    private static ObjectIdentifier createEcdsaArc() {
        char first;
        boolean valid;
        // checks that "1.2.840.10040.4.3" is a well-formed OID
        if ("1.2.840.10040.4.3".length() >= 3 && "1.2.840.10040.4.3".charAt(1) == '.'
                && (first = "1.2.840.10040.4.3".charAt(0)) >= '0' && first <= '2') {
            // first is assigned inside the && chain, after the length and dot tests have passed,
            // so for a string shorter than 3 characters short-circuiting keeps charAt from being
            // reached.
            valid = OidSyntax.isValidArcs("1.2.840.10040.4.3", 2);
        } else {
            valid = false;
        }
        if (!valid) {
            throw new IllegalArgumentException(Outlines.concat("string ", "1.2.840.10040.4.3", " not an OID"));
        }
        return new ObjectIdentifier("1.3.133.16.840.63.0");
    }

    /**
     * Requires ansiX962EcdsaArc, set by createEcdsaArc just above. It checks branches "2", "3" and
     * "16" under that field, in that order, and returns an identifier parsed from its own dotted
     * literal. The two fields that branch from arc10046 therefore build on that literal.
     */
    ObjectIdentifier arc10046 = createArc10046();

    private static ObjectIdentifier createArc10046() {
        // Moving arc10046 above ansiX962EcdsaArc would make this null check throw during
        // initialization.
        Objects.requireNonNull(ansiX962EcdsaArc);
        if (!OidSyntax.isValidArcs("2", 0)) {
            throw new IllegalArgumentException(Outlines.concat("string ", "2", " not a valid OID branch"));
        }
        Outlines.appendBranch(new StringBuilder(), ansiX962EcdsaArc.identifier, ".", "2", ansiX962EcdsaArc);
        if (!OidSyntax.isValidArcs("3", 0)) {
            throw new IllegalArgumentException(Outlines.concat("string ", "3", " not a valid OID branch"));
        }
        Outlines.appendBranch(new StringBuilder(), ansiX962EcdsaArc.identifier, ".", "3", ansiX962EcdsaArc);
        if (!OidSyntax.isValidArcs("16", 0)) {
            throw new IllegalArgumentException(Outlines.concat("string ", "16", " not a valid OID branch"));
        }
        String unusedBranch = ansiX962EcdsaArc.identifier + ".16";
        return new ObjectIdentifier("1.2.840.10046");
    }

    /**
     * {@code { arc10046 2 1 }}
     */
    ObjectIdentifier ansiX962EcdsaArc21 = Outlines.newBranch(arc10046, arc10046, "2.1");

    /**
     * {@code { arc10046 3 }}
     */
    ObjectIdentifier ansiX962EcdsaArc3 = Outlines.newBranch(arc10046, arc10046, "3");

    /**
     * Set once the branch ids 1 to 8 below {@code ansiX962EcdsaArc3} have been checked.
     */
    boolean ecdsaArc3BranchesValid = validateEcdsaArc3Branches();

    /**
     * Requires ansiX962EcdsaArc3, which holds only while the flag stays declared below it. Checks
     * branches "1" to "8" one by one, also passing "1" to "7" through Outlines.appendBranch. It
     * returns true only when all eight checks pass; any failure throws instead, so once the
     * interface has initialized the flag is never false.
     */
    private static boolean validateEcdsaArc3Branches() {
        Objects.requireNonNull(ansiX962EcdsaArc3);
        if (!OidSyntax.isValidArcs("1", 0)) {
            throw new IllegalArgumentException(Outlines.concat("string ", "1", " not a valid OID branch"));
        }
        Outlines.appendBranch(new StringBuilder(), ansiX962EcdsaArc3.identifier, ".", "1", ansiX962EcdsaArc3);
        if (!OidSyntax.isValidArcs("2", 0)) {
            throw new IllegalArgumentException(Outlines.concat("string ", "2", " not a valid OID branch"));
        }
        Outlines.appendBranch(new StringBuilder(), ansiX962EcdsaArc3.identifier, ".", "2", ansiX962EcdsaArc3);
        if (!OidSyntax.isValidArcs("3", 0)) {
            throw new IllegalArgumentException(Outlines.concat("string ", "3", " not a valid OID branch"));
        }
        Outlines.appendBranch(new StringBuilder(), ansiX962EcdsaArc3.identifier, ".", "3", ansiX962EcdsaArc3);
        if (!OidSyntax.isValidArcs("4", 0)) {
            throw new IllegalArgumentException(Outlines.concat("string ", "4", " not a valid OID branch"));
        }
        Outlines.appendBranch(new StringBuilder(), ansiX962EcdsaArc3.identifier, ".", "4", ansiX962EcdsaArc3);
        if (!OidSyntax.isValidArcs("5", 0)) {
            throw new IllegalArgumentException(Outlines.concat("string ", "5", " not a valid OID branch"));
        }
        Outlines.appendBranch(new StringBuilder(), ansiX962EcdsaArc3.identifier, ".", "5", ansiX962EcdsaArc3);
        if (!OidSyntax.isValidArcs("6", 0)) {
            throw new IllegalArgumentException(Outlines.concat("string ", "6", " not a valid OID branch"));
        }
        Outlines.appendBranch(new StringBuilder(), ansiX962EcdsaArc3.identifier, ".", "6", ansiX962EcdsaArc3);
        if (!OidSyntax.isValidArcs("7", 0)) {
            throw new IllegalArgumentException(Outlines.concat("string ", "7", " not a valid OID branch"));
        }
        Outlines.appendBranch(new StringBuilder(), ansiX962EcdsaArc3.identifier, ".", "7", ansiX962EcdsaArc3);
        if (!OidSyntax.isValidArcs("8", 0)) {
            throw new IllegalArgumentException(Outlines.concat("string ", "8", " not a valid OID branch"));
        }
        String unusedBranch = ansiX962EcdsaArc3.identifier + ".8";
        return true;
    }
}
