package unnamed;

import java.util.Objects;

public interface ObjectIdentifiers {

    /**
     * Every other constant in this interface is built from this value, directly or through a chain
     * of earlier constants.
     */
    ASN1ObjectIdentifier root = new ASN1ObjectIdentifier("1.3.36.3");

    ASN1ObjectIdentifier baseTwoOne = StringUtils2.createChild(root, root, "2.1");
    ASN1ObjectIdentifier baseTwoTwo = StringUtils2.createChild(root, root, "2.2");
    ASN1ObjectIdentifier baseTwoThree = StringUtils2.createChild(root, root, "2.3");
    ASN1ObjectIdentifier baseThreeOne = StringUtils2.createChild(root, root, "3.1");
    /**
     * This field must stay below baseThreeOne, because createBaseThreeTwo reads it. Declared
     * earlier, baseThreeOne would still be null and requireNonNull would throw.
     */
    ASN1ObjectIdentifier baseThreeTwo = createBaseThreeTwo();

    /**
     * Validates branches 2, 3 and 4 below baseThreeOne, which are not kept, and returns root's "3.2".
     */
    private static ASN1ObjectIdentifier createBaseThreeTwo() {
        Objects.requireNonNull(baseThreeOne);
        // A failed branch check throws IllegalArgumentException during interface initialization.
        // The JVM reports this as ExceptionInInitializerError on the first use of these constants.
        if (!OidBranchValidator.isValidBranch("2", 0)) {
            throw new IllegalArgumentException(StringUtils2.concat("string ", "2", " not a valid OID branch"));
        }
        StringUtils2.buildBranch(new StringBuilder(), baseThreeOne.identifier, ".", "2", baseThreeOne);
        if (!OidBranchValidator.isValidBranch("3", 0)) {
            throw new IllegalArgumentException(StringUtils2.concat("string ", "3", " not a valid OID branch"));
        }
        StringUtils2.buildBranch(new StringBuilder(), baseThreeOne.identifier, ".", "3", baseThreeOne);
        if (!OidBranchValidator.isValidBranch("4", 0)) {
            throw new IllegalArgumentException(StringUtils2.concat("string ", "4", " not a valid OID branch"));
        }
        String branchFourId = baseThreeOne.identifier + ".4";
        Objects.requireNonNull(root);
        return new ASN1ObjectIdentifier(root, "3.2");
    }

    /**
     * This field must follow baseThreeTwo, which createBaseThreeTwoEight requires to be non-null.
     */
    ASN1ObjectIdentifier baseThreeTwoEight = createBaseThreeTwoEight();

    /**
     * Validates branches 1 and 2 below baseThreeTwo, which are not kept, and returns root's "3.2.8".
     */
    private static ASN1ObjectIdentifier createBaseThreeTwoEight() {
        Objects.requireNonNull(baseThreeTwo);
        if (!OidBranchValidator.isValidBranch("1", 0)) {
            throw new IllegalArgumentException(StringUtils2.concat("string ", "1", " not a valid OID branch"));
        }
        StringUtils2.buildBranch(new StringBuilder(), baseThreeTwo.identifier, ".", "1", baseThreeTwo);
        if (!OidBranchValidator.isValidBranch("2", 0)) {
            throw new IllegalArgumentException(StringUtils2.concat("string ", "2", " not a valid OID branch"));
        }
        String branchTwoId = baseThreeTwo.identifier + ".2";
        Objects.requireNonNull(root);
        return new ASN1ObjectIdentifier(root, "3.2.8");
    }

    /**
     * From here the chain starts at the 3.2.8 node rather than at root, and each line depends on
     * the constant it passes as parent.
     */
    ASN1ObjectIdentifier baseThreeTwoEightOne = StringUtils2.createChild(baseThreeTwoEight, baseThreeTwoEight, "1");
    ASN1ObjectIdentifier baseOidOne = StringUtils2.createChild(baseThreeTwoEightOne, baseThreeTwoEightOne, "1");
    /**
     * Fourteen siblings under baseOidOne, differing only in the last branch string, "1" through
     * "14".
     */
    ASN1ObjectIdentifier baseOidOneOne = StringUtils2.createChild(baseOidOne, baseOidOne, "1");
    ASN1ObjectIdentifier baseOidOneTwo = StringUtils2.createChild(baseOidOne, baseOidOne, "2");
    ASN1ObjectIdentifier baseOidOneThree = StringUtils2.createChild(baseOidOne, baseOidOne, "3");
    ASN1ObjectIdentifier baseOidOneFour = StringUtils2.createChild(baseOidOne, baseOidOne, "4");
    ASN1ObjectIdentifier baseOidOneFive = StringUtils2.createChild(baseOidOne, baseOidOne, "5");
    ASN1ObjectIdentifier baseOidOneSix = StringUtils2.createChild(baseOidOne, baseOidOne, "6");
    ASN1ObjectIdentifier baseOidOneSeven = StringUtils2.createChild(baseOidOne, baseOidOne, "7");
    ASN1ObjectIdentifier baseOidOneEight = StringUtils2.createChild(baseOidOne, baseOidOne, "8");
    ASN1ObjectIdentifier baseOidOneNine = StringUtils2.createChild(baseOidOne, baseOidOne, "9");
    ASN1ObjectIdentifier baseOidOneTen = StringUtils2.createChild(baseOidOne, baseOidOne, "10");
    ASN1ObjectIdentifier baseOidOneEleven = StringUtils2.createChild(baseOidOne, baseOidOne, "11");
    ASN1ObjectIdentifier baseOidOneTwelve = StringUtils2.createChild(baseOidOne, baseOidOne, "12");
    ASN1ObjectIdentifier baseOidOneThirteen = StringUtils2.createChild(baseOidOne, baseOidOne, "13");
    ASN1ObjectIdentifier baseOidOneFourteen = StringUtils2.createChild(baseOidOne, baseOidOne, "14");
}
