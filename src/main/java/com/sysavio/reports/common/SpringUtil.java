/*
 * Keeps the web application's Spring context in a static field. The first constructor call fetches
 * it from the ServletContext, and every later instance looks up beans by name in that same
 * context.
 */
package com.sysavio.reports.common;

import javax.servlet.ServletContext;

import org.apache.log4j.Logger;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class SpringUtil{
	private static final Logger logger = Logger.getLogger(SpringUtil.class);
	private static WebApplicationContext wac = null;
	
	public SpringUtil(ServletContext servletContext){
		if (wac == null)
        {
            // The second null test runs inside the class lock, so concurrent first constructions
            // fetch the context only once.
            synchronized (SpringUtil.class)
            {
                if (wac == null)
                {
                    wac = WebApplicationContextUtils.getRequiredWebApplicationContext(servletContext);
                    logger.info("成功获取WebApplicationContext");
                }
            }
        }
	}
	
	/**
	 * 获取Bean对象.
	 * @param beanname
	 * @return Object
	 */
	 public Object getBean(String beanname)
	 {
		 if("".equals(beanname) ||beanname==null)
		 {
			logger.warn("the parameter beanname is null!");
			return null;
		 }
     
		 return wac.getBean(beanname);
	 }
}
