/*
 * Runs one set, get, remove, get cycle through XAttr4J on a file named on the command line,
 * printing each result.
 */
import net.norravio.xattr4j.XAttr4J;

/**
 * Sets, reads and removes the attribute NAME of FILE, printing each result. Arguments: FILE NAME VALUE
 */
public class Example {
    public static void main(String[] args) {
        String path = args[0], name = args[1];
        System.out.println("setxattr: " + XAttr4J.setxattr(path, name, args[2], 0));
        System.out.println("getxattr: " + XAttr4J.getxattr(path, name));
        System.out.println("removexattr: " + XAttr4J.removexattr(path, name, 0));
        // After the removal this prints null, as the tests expect for an absent attribute.
        System.out.println("getxattr: " + XAttr4J.getxattr(path, name));
    }
}
