/*
 * Loads a native library by name, first from the JVM's library path and, if that fails to link, by
 * copying a same-named classpath resource beside this class into a temporary file and loading that
 * copy. Null and security errors from the first attempt reach the caller unchanged; only a link
 * failure starts the fallback, which throws IOException if the resource is missing or cannot be
 * copied.
 */
package net.norravio.xattr4j;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Load native library file according to platform.
 *
 */
public final class LibLoader {
    private LibLoader() {}

    public static void loadlib(String libName) throws IOException,
            UnsatisfiedLinkError, SecurityException, NullPointerException {
        try {
            System.loadLibrary(libName);
        } catch (NullPointerException e) {
            throw e;
        } catch (SecurityException e) {
            throw e;
        } catch (UnsatisfiedLinkError e) {
            //some_lib.xxx
            String fileName = System.mapLibraryName(libName);
            // Stays empty when the class has no package, so the resource is then looked up at the
            // classpath root.
            String directories = "";

            //eg. package net.norravio.pandora.test.natives              -> net/norravio/pandora/test/natives/
            Package lib_pkg = LibLoader.class.getPackage();
            if (lib_pkg != null) {
                directories = lib_pkg.getName().replace('.', '/') + '/';
            }

            // The resource is looked up beside this class, e.g.
            // net/norravio/xattr4j/libxattr4j.so.
            InputStream in = LibLoader.class.getClassLoader().getResourceAsStream(directories + fileName);
            if (in == null) {
                throw new IOException(fileName + " not found in resource");
            }

            int dotIndex = fileName.lastIndexOf('.');
            // For libxattr4j.so the temporary file gets prefix libxattr4j and suffix .so, keeping
            // the platform extension the loader expects.
            File tempFile = File.createTempFile(fileName.substring(0, dotIndex), fileName.substring(dotIndex));
            // The extracted copy is removed when the JVM exits, not when loading ends.
            tempFile.deleteOnExit();
            OutputStream out = null;
            try {
                byte[] buffer = new byte[4096];
                int sz;
                out = new FileOutputStream(tempFile);
                while ((sz = in.read(buffer)) > 0) {
                    out.write(buffer, 0, sz);
                }
            } catch (Exception ex) {
                // The original exception is not attached, so only the file name reaches the
                // caller.
                throw new IOException("I/O error occurred when copying " + fileName + " inside the jar");
            } finally {
                in.close();
                if (out != null) {
                    out.close();
                }
            }

            if (!tempFile.exists()) {
                throw new IOException(tempFile.getAbsolutePath() + " not found");
            }

            try {
                // System.load needs an absolute path, unlike loadLibrary, which takes a bare name.
                System.load(tempFile.getAbsolutePath());
            } catch (UnsatisfiedLinkError err) {
                throw err;
            } catch (Exception ex) {
                throw new IOException("Failed to load library inside jar package");

            }
        }
    }
}
