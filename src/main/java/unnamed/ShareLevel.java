/*
 * Five fixed levels, 0 to 4, each with enabled and flagged booleans; RESTRICTED is the only
 * disabled level and LEGACY the only flagged one. VALUES lists them so that VALUES[n].level equals
 * n.
 */
package unnamed;

public class ShareLevel {
    public static final ShareLevel[] VALUES;
    public static final ShareLevel DEFAULT = new ShareLevel(0, true, false);
    @Deprecated
    public static final ShareLevel LEGACY = new ShareLevel(1, true, true);
    public static final ShareLevel RESTRICTED = new ShareLevel(2, false, false);
    public static final ShareLevel EXTENDED = new ShareLevel(3, true, false);
    public static final ShareLevel FULL = new ShareLevel(4, true, false);
    public final boolean enabled;
    public final int level;
    public final boolean flagged;

    static {
        // This block runs after the constant initializers above it, so every entry is already set.
        VALUES = new ShareLevel[]{DEFAULT, LEGACY, RESTRICTED, EXTENDED, FULL};
    }

    public ShareLevel(int level, boolean enabled, boolean flagged) {
        this.level = level;
        this.enabled = enabled;
        this.flagged = flagged;
    }
}
