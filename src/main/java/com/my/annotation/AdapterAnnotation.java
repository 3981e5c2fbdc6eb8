/*
 * Annotation kept at runtime for MyBeanAdapter's reflection: on a bean class it gives the row
 * layout id, and on a field it gives the target view id.
 */
package com.my.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE ,ElementType.FIELD })
public @interface AdapterAnnotation {

	/**
	 * 显示在list view中的layout文件的id
	 */
	public int itemLayout() default 0;
	
	/**
	 * list view中显示class字段的控件id
	 */
	public int toID() default 0;
	
}
