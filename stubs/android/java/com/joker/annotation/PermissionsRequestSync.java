/* Stand-in for the permissions4m library (not served by any registry): the class annotation that
 * names the permissions an activity asks for one after another, paired by position with their
 * request codes. The checked-in <Activity>$$PermissionsProxy classes carry out the chain. */
package com.joker.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PermissionsRequestSync {
    String[] permission();

    int[] value();
}
