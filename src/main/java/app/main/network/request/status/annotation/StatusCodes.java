/*
 * Declares an annotation type that can be placed on methods, parameters, fields and local
 * variables, and that holds a fixed set of named integer constants.
 */
package app.main.network.request.status.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * CLASS retention keeps the annotation in class files, but reflection cannot read it at run time,
 * so only tools that read bytecode or source can see it.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE})
public @interface StatusCodes {
    // Each constant's value matches the number in its name, and the set has gaps, for example no
    // 15, 17 or 18.
    int VALUE_10 = 10;
    int VALUE_11 = 11;
    int VALUE_12 = 12;
    int VALUE_13 = 13;
    int VALUE_14 = 14;
    int VALUE_16 = 16;
    int VALUE_19 = 19;
    int VALUE_20 = 20;
    int VALUE_26 = 26;
    int VALUE_28 = 28;
    int VALUE_32 = 32;
    int VALUE_37 = 37;
    int VALUE_39 = 39;
    int VALUE_40 = 40;
    int VALUE_41 = 41;
    int VALUE_42 = 42;
    int VALUE_60 = 60;
    int VALUE_61 = 61;
    int VALUE_62 = 62;
    int VALUE_63 = 63;
    int VALUE_64 = 64;
    int VALUE_65 = 65;
}
