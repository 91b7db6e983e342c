/*
 * Checks XAttr4J's attribute calls against a real file system, with each test on a fresh temp file
 * so that no attribute state carries over. setxattr and removexattr report 0 on success and -1 on
 * failure, and getxattr gives null for an absent name. Flags cover create-only, replace-only and
 * not following symlinks, and one test checks that LibLoader throws IOException for an unknown
 * library.
 */
package net.norravio.xattr4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class XAttr4JTest {
    // Under target/, because a tmpfs temp folder may refuse user. attributes.
    private static String newFile() throws Exception {
        // The path is relative to the working directory, and createTempFile throws if target is
        // missing there.
        return Files.createTempFile(Paths.get("target"), "xattr", ".txt").toString();
    }

    @Test
    public void setsGetsAndRemovesTwoAttributes() throws Exception {
        String file = newFile();
        assertEquals(0, XAttr4J.setxattr(file, "user.a", "plain", 0));
        // The non-ASCII value checks that text with multibyte characters round-trips unchanged.
        assertEquals(0, XAttr4J.setxattr(file, "user.b", "grüße €", 0));
        assertEquals("plain", XAttr4J.getxattr(file, "user.a"));
        assertEquals("grüße €", XAttr4J.getxattr(file, "user.b"));
        assertEquals(0, XAttr4J.removexattr(file, "user.a", 0));
        assertNull(XAttr4J.getxattr(file, "user.a"));
    }

    @Test
    public void createAndReplaceOptions() throws Exception {
        String file = newFile();
        // REPLACE fails when the name is absent and CREATE fails when it exists, so this order
        // hits each failure and each success once.
        assertEquals(-1, XAttr4J.setxattr(file, "user.a", "x", XAttr4J.XATTR_REPLACE));
        assertEquals(0, XAttr4J.setxattr(file, "user.a", "x", XAttr4J.XATTR_CREATE));
        assertEquals(-1, XAttr4J.setxattr(file, "user.a", "y", XAttr4J.XATTR_CREATE));
        assertEquals(0, XAttr4J.setxattr(file, "user.a", "y", XAttr4J.XATTR_REPLACE));
        assertEquals("y", XAttr4J.getxattr(file, "user.a"));
    }

    @Test
    public void symlinkFollowedUnlessNoFollow() throws Exception {
        String file = newFile();
        String link = file + ".link";
        Files.createSymbolicLink(Paths.get(link), Paths.get(file).toAbsolutePath());
        assertEquals(0, XAttr4J.setxattr(link, "user.a", "x", 0));
        assertEquals("x", XAttr4J.getxattr(file, "user.a"));
        // With NOFOLLOW the call acts on the link itself rather than the file, so both calls fail
        // and the file keeps x.
        assertEquals(-1, XAttr4J.setxattr(link, "user.a", "y", XAttr4J.XATTR_NOFOLLOW));
        assertEquals(-1, XAttr4J.removexattr(link, "user.a", XAttr4J.XATTR_NOFOLLOW));
        assertEquals("x", XAttr4J.getxattr(file, "user.a"));
        assertEquals(0, XAttr4J.removexattr(link, "user.a", 0));
        assertNull(XAttr4J.getxattr(file, "user.a"));
    }

    @Test(expected = IOException.class)
    public void loadlibOfUnknownNameThrows() throws Exception {
        LibLoader.loadlib("no_such_lib");
    }
}
