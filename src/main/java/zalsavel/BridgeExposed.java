/*
 * Marks methods as bridge-callable. Runtime retention lets BridgeMethodRegistry find it by
 * reflection.
 */
package zalsavel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface BridgeExposed {
}
