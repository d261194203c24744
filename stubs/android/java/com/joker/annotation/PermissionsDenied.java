/* Stand-in for the permissions4m library (not served by any registry): marks the activity method
 * that the proxy calls with the request code of a refused permission. */
package com.joker.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionsDenied {
    int[] value();
}
