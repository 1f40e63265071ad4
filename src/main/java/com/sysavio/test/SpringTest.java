/*
 * Declares a single XmlBeanFactory field and no methods.
 */
package com.sysavio.test;

import org.springframework.beans.factory.xml.XmlBeanFactory;

public class SpringTest {

	XmlBeanFactory f;
}
