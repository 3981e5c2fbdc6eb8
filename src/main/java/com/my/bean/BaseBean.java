package com.my.bean;

/**所有JSON数据bean的基类*/
public class BaseBean
{
}
