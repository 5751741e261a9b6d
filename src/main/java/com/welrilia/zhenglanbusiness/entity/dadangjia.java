/*
 * Empty entity class with no fields or methods.
 */
package com.welrilia.zhenglanbusiness.entity;

public class dadangjia{
}
