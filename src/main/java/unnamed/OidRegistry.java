/*
 * Declares constant object identifiers under root, which is 1.2.643.2.2, all built when the
 * interface is initialized. The first eight constants after root each come from OidUtils.branch
 * with a relative arc string. The remaining four come from helper methods that check a series of
 * branch strings with RelativeOid.isValidBranchId and then build one identifier from root and a
 * final arc. Interface fields are initialized in textual order, so the helpers run in declaration
 * order and validated is computed last.
 */
package unnamed;

public interface OidRegistry {

    /**
     * Every other identifier here is derived from this root.
     */
    ObjectIdentifier root = new ObjectIdentifier("1.2.643.2.2");

    /**
     * root is passed twice with the relative arc "9"; the other OidUtils.branch calls below differ
     * only in the arc string.
     */
    ObjectIdentifier signatureOid = OidUtils.branch(root, root, "9");

    ObjectIdentifier digestOid = OidUtils.branch(root, root, "19");

    ObjectIdentifier cipherOid = OidUtils.branch(root, root, "32.2");

    ObjectIdentifier wrappingOid = OidUtils.branch(root, root, "36.0");

    ObjectIdentifier wrappingModeOid = OidUtils.branch(root, root, "36.1");

    ObjectIdentifier cipherModeOid = OidUtils.branch(root, root, "32.3");

    ObjectIdentifier hashingOid = OidUtils.branch(root, root, "35.3");

    ObjectIdentifier kdfOid = OidUtils.branch(root, root, "35.2");

    /**
     * Built by buildKeyOid from root and "20"; the branches that method checks are not returned.
     */
    ObjectIdentifier keyAgreementOid = buildKeyOid();

    ObjectIdentifier algorithmParamsOid = buildParamsOid();

    ObjectIdentifier cipherParamsOid = buildCipherParamsOid();

    ObjectIdentifier macParamsOid = buildMacOid();

    // Each branch is validated before the next identifier is built.
    private static boolean checkBranches() {
        // An invalid branch string throws IllegalArgumentException during interface
        // initialization, and the JVM reports that as ExceptionInInitializerError on first use of
        // the interface.
        if (!RelativeOid.isValidBranchId("36.0", 0)) {
            throw new IllegalArgumentException(OidUtils.concat("string ", "36.0", " not a valid OID branch"));
        }
        OidUtils.appendBranch(new StringBuilder(), root.identifier, ".", "36.0", root);
        if (!RelativeOid.isValidBranchId("36.1", 0)) {
            throw new IllegalArgumentException(OidUtils.concat("string ", "36.1", " not a valid OID branch"));
        }
        String lastBranch = root.identifier + ".36.1";
        return true;
    }

    /**
     * Set after the four helper-built constants because of textual order; whenever initialization
     * completes, the value is true.
     */
    boolean validated = checkBranches();

    /**
     * Checks the branch strings 10, 21 and 31.1 through 31.4 in that order, stopping with
     * IllegalArgumentException at the first invalid one, then builds the identifier from root and
     * "20".
     */
    private static ObjectIdentifier buildKeyOid() {
        if (!RelativeOid.isValidBranchId("10", 0)) {
            throw new IllegalArgumentException(OidUtils.concat("string ", "10", " not a valid OID branch"));
        }
        OidUtils.appendBranch(new StringBuilder(), root.identifier, ".", "10", root);
        if (!RelativeOid.isValidBranchId("21", 0)) {
            throw new IllegalArgumentException(OidUtils.concat("string ", "21", " not a valid OID branch"));
        }
        OidUtils.appendBranch(new StringBuilder(), root.identifier, ".", "21", root);
        if (!RelativeOid.isValidBranchId("31.1", 0)) {
            throw new IllegalArgumentException(OidUtils.concat("string ", "31.1", " not a valid OID branch"));
        }
        OidUtils.appendBranch(new StringBuilder(), root.identifier, ".", "31.1", root);
        if (!RelativeOid.isValidBranchId("31.2", 0)) {
            throw new IllegalArgumentException(OidUtils.concat("string ", "31.2", " not a valid OID branch"));
        }
        OidUtils.appendBranch(new StringBuilder(), root.identifier, ".", "31.2", root);
        if (!RelativeOid.isValidBranchId("31.3", 0)) {
            throw new IllegalArgumentException(OidUtils.concat("string ", "31.3", " not a valid OID branch"));
        }
        OidUtils.appendBranch(new StringBuilder(), root.identifier, ".", "31.3", root);
        if (!RelativeOid.isValidBranchId("31.4", 0)) {
            throw new IllegalArgumentException(OidUtils.concat("string ", "31.4", " not a valid OID branch"));
        }
        String lastBranch = root.identifier + ".31.4";
        return new ObjectIdentifier(root, "20");
    }

    /**
     * Checks branches 4 and 3, then builds the identifier from root and "30.1".
     */
    private static ObjectIdentifier buildParamsOid() {
        if (!RelativeOid.isValidBranchId("4", 0)) {
            throw new IllegalArgumentException(OidUtils.concat("string ", "4", " not a valid OID branch"));
        }
        OidUtils.appendBranch(new StringBuilder(), root.identifier, ".", "4", root);
        if (!RelativeOid.isValidBranchId("3", 0)) {
            throw new IllegalArgumentException(OidUtils.concat("string ", "3", " not a valid OID branch"));
        }
        String lastBranch = root.identifier + ".3";
        return new ObjectIdentifier(root, "30.1");
    }

    /**
     * Checks branches 32.4 and 32.5, then builds the identifier from root and "33.1".
     */
    private static ObjectIdentifier buildCipherParamsOid() {
        if (!RelativeOid.isValidBranchId("32.4", 0)) {
            throw new IllegalArgumentException(OidUtils.concat("string ", "32.4", " not a valid OID branch"));
        }
        OidUtils.appendBranch(new StringBuilder(), root.identifier, ".", "32.4", root);
        if (!RelativeOid.isValidBranchId("32.5", 0)) {
            throw new IllegalArgumentException(OidUtils.concat("string ", "32.5", " not a valid OID branch"));
        }
        String lastBranch = root.identifier + ".32.5";
        return new ObjectIdentifier(root, "33.1");
    }

    /**
     * Checks branches 33.2 and 33.3, then builds the identifier from root and "35.1".
     */
    private static ObjectIdentifier buildMacOid() {
        if (!RelativeOid.isValidBranchId("33.2", 0)) {
            throw new IllegalArgumentException(OidUtils.concat("string ", "33.2", " not a valid OID branch"));
        }
        OidUtils.appendBranch(new StringBuilder(), root.identifier, ".", "33.2", root);
        if (!RelativeOid.isValidBranchId("33.3", 0)) {
            throw new IllegalArgumentException(OidUtils.concat("string ", "33.3", " not a valid OID branch"));
        }
        String lastBranch = root.identifier + ".33.3";
        return new ObjectIdentifier(root, "35.1");
    }
}
