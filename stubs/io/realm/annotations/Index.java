// Stand-in for Realm's io.realm.annotations.Index (Realm needs its native library and bytecode transformer:
// it cannot run on the JVM). A marker, as in the library.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Index {
}
