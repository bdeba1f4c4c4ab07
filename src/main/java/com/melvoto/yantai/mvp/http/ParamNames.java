/*
 * Field annotation carrying one name string, retained at runtime so reflection can read value()
 * from each annotated field.
 */
package com.melvoto.yantai.mvp.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ParamNames {
   String value();
}
