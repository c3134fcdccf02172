/*
 * Pairs a Class with its TypeHandler, both fixed once by the constructor.
 */
package app.reflect;

import handlers.TypeHandler;

public final class TypeEntry {
   public final TypeHandler loader;
   public final Class type;

   public TypeEntry(Class clazz, TypeHandler loader) {
      this.type = clazz;
      this.loader = loader;
   }
}
