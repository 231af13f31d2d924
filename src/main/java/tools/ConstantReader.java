package tools;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** Reads the constants of a class or interface. */
public class ConstantReader {

    /**
     * The values of the public static final String fields of the class, in the order
     * getDeclaredFields gives them (declaration order on HotSpot and ART).
     */
    public static List<String> readValues(Class<?> type) {
        List<String> values = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            int m = field.getModifiers();
            if (Modifier.isPublic(m) && Modifier.isStatic(m) && Modifier.isFinal(m) && field.getType() == String.class) {
                try {
                    values.add((String) field.get(null));
                } catch (IllegalAccessException e) {
                    // public fields are readable
                }
            }
        }
        return values;
    }
}
