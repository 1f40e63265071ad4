/*
 * Names the three modes by which a report parameter's value can be checked.
 */
package com.sysavio.reportbean;

/**
 * 参数值验证模式
 *
 */
//验证方式
public enum AuthenticationMode{
	TEXT,IP,NUMBER
}
