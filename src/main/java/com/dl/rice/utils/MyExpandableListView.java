/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.dl.rice.utils;

public class MyExpandableListView {
}
