package net.norravio.xattr4j;

public final class XAttr4J {
    static {
        // UnsatisfiedLinkError is an Error, so it escapes this catch. Either way, class
        // initialization fails and the class cannot be used.
        try {
            LibLoader.loadlib("xattr4j");
        } catch (Exception e) {
            throw new RuntimeException("ERROR: Failed to load library", e);
        }
    }

    @SuppressWarnings("unused")
    private XAttr4J() {
    }

    /**
     * Option bits are meant to be combined with bitwise OR.
     */
    public static final int XATTR_NOFOLLOW = 0x0001; /* don't follow symlinks */
    public static final int XATTR_CREATE = 0x0002; /* set the value, fail if attr already exists */
    public static final int XATTR_REPLACE = 0x0004; /* set the value, fail if attr does not exist */
    public static final int XATTR_SHOWCOMPRESSION =0x0020; /* get the raw compressed attribute */

    public static String getxattr(String path, String name) {
        return _getxattr(path, name);
    }

    public static int setxattr(String path, String name, String value, int options) {
        return _setxattr(path, name, value, options);
    }

    public static int removexattr(String path, String name, int options) {
        return _removexattr(path, name, options);
    }

    /**
     * Static synchronized means all native calls are serialized on the XAttr4J class lock.
     */
    private static synchronized native String _getxattr(String path, String name);
    private static synchronized native int _setxattr(String path, String name, String value, int options);
    private static synchronized native int _removexattr(String path, String name, int options);
}
