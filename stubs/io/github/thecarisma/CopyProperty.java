// Stand-in for io.github.thecarisma's CopyProperty, which Maven Central does not serve.
package io.github.thecarisma;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a field that ObjectCopier leaves as it is when {@code ignore} is true. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CopyProperty {
    boolean ignore() default false;
}
