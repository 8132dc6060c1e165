// Stand-in for io.github.thecarisma's object copier, which Maven Central does not serve.
package io.github.thecarisma;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ObjectCopier {

    /** Copies each field of source that is not null and not marked @CopyProperty(ignore = true) onto target. */
    public static <T> void copyFields(T target, T source) throws FatalObjCopierException {
        for (Class<?> type = source.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                CopyProperty copyProperty = field.getAnnotation(CopyProperty.class);
                if (Modifier.isStatic(field.getModifiers()) || (copyProperty != null && copyProperty.ignore()))
                    continue;
                try {
                    field.setAccessible(true);
                    Object value = field.get(source);
                    if (value != null)
                        field.set(target, value);
                } catch (IllegalAccessException e) {
                    throw new FatalObjCopierException("Cannot copy the field " + field.getName(), e);
                }
            }
        }
    }
}
