/*
 * Marks a resource that callers release through Closeable's close method.
 */
package app.io;

import java.io.Closeable;

public interface Releasable extends Closeable {}
