/*
 * Offers one static method that takes an AuthenticationMode and returns nothing.
 */
package com.sysavio.reportbean;

/**
 * 参数值验证
 *
 */
//参数值验证
public class ParameterValueAuthentication{
	public static void authenticate(AuthenticationMode authMode){
	}
}
