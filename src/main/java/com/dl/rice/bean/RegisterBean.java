/*
 * Registration reply that has only the shared code and message fields of RootBean.
 */
package com.dl.rice.bean;

public class RegisterBean extends RootBean{
}
