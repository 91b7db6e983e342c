/* Native side of net.norravio.xattr4j.XAttr4J, on Linux's <sys/xattr.h>. */
#include <stdlib.h>
#include <sys/xattr.h>
#include "net_norravio_xattr4j_XAttr4J.h"

/* XAttr4J's option bits carry macOS's values: map each to Linux's. XATTR_SHOWCOMPRESSION has none. */
static int linux_flags(jint options) {
    return ((options & net_norravio_xattr4j_XAttr4J_XATTR_CREATE) ? XATTR_CREATE : 0)
            | ((options & net_norravio_xattr4j_XAttr4J_XATTR_REPLACE) ? XATTR_REPLACE : 0);
}

JNIEXPORT jstring JNICALL Java_net_norravio_xattr4j_XAttr4J__1getxattr(JNIEnv *env, jclass cls,
        jstring jpath, jstring jname) {
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
    jstring value = NULL;
    ssize_t size = getxattr(path, name, NULL, 0);
    char *buf = size < 0 ? NULL : malloc(size + 1);
    if (buf != NULL) {
        ssize_t len = getxattr(path, name, buf, size);
        /* a value that grew meanwhile gives -1, or its new size when size was 0 */
        if (len >= 0 && len <= size) {
            buf[len] = '\0';
            value = (*env)->NewStringUTF(env, buf);
        }
        free(buf);
    }
    (*env)->ReleaseStringUTFChars(env, jname, name);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    return value;
}

JNIEXPORT jint JNICALL Java_net_norravio_xattr4j_XAttr4J__1setxattr(JNIEnv *env, jclass cls,
        jstring jpath, jstring jname, jstring jvalue, jint options) {
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
    const char *value = (*env)->GetStringUTFChars(env, jvalue, NULL);
    jsize size = (*env)->GetStringUTFLength(env, jvalue);
    int ret = (options & net_norravio_xattr4j_XAttr4J_XATTR_NOFOLLOW)
            ? lsetxattr(path, name, value, size, linux_flags(options))
            : setxattr(path, name, value, size, linux_flags(options));
    (*env)->ReleaseStringUTFChars(env, jvalue, value);
    (*env)->ReleaseStringUTFChars(env, jname, name);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    return ret;
}

JNIEXPORT jint JNICALL Java_net_norravio_xattr4j_XAttr4J__1removexattr(JNIEnv *env, jclass cls,
        jstring jpath, jstring jname, jint options) {
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
    int ret = (options & net_norravio_xattr4j_XAttr4J_XATTR_NOFOLLOW)
            ? lremovexattr(path, name)
            : removexattr(path, name);
    (*env)->ReleaseStringUTFChars(env, jname, name);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    return ret;
}
