/*
 * Apply-job reply that carries only the shared code and message fields from RootBean.
 */
package com.dl.rice.bean;

public class ApplyjobBean extends RootBean{
}
