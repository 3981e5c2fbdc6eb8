package com.dl.rice.bean;

/**
 * A RootBean subtype that adds no fields, so it carries only RootBean's data.
 */
public class GetmessagelistBean extends RootBean{
}
