// Stand-in for Luban's CompressionPredicate (the image compression library is not served in this form).
package top.zibin.luban;

public interface CompressionPredicate {

    /** Returns false for a path that must be kept as it is instead of compressed. */
    boolean apply(String path);
}
