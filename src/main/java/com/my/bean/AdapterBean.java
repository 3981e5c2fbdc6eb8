/*
 * Empty marker type for the elements MyBeanAdapter accepts.
 */
package com.my.bean;

public interface AdapterBean {
}
