/*
 * Servlet filter that lets the LoginServlet and singlesign paths through unchecked and redirects
 * every other request to login.jsp unless the session holds "username", the attribute the login
 * servlet sets.
 */
package com.sysavio.reports.servlet;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ValidateFilter implements Filter {
    /**
     * Kept from init and cleared in destroy.
     */
    protected FilterConfig filterConfig;

    @Override
    public void destroy() {
        this.filterConfig = null;
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        this.filterConfig = filterConfig;
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response,
            FilterChain filterChain) throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest)request;

        String path = req.getContextPath();

        String uri = req.getRequestURI();
        System.out.println(uri);
        // 按映射到的 servlet 路径整段比较，URI 中其他位置出现的同样文字不算
        if (req.getServletPath().equals("/servlet/LoginServlet")) {
            filterChain.doFilter(request, response);
        } else if (req.getServletPath().equals("/servlet/singlesign")) {
            filterChain.doFilter(request, response);
        } else {
            // getSession() creates a session when none exists, so an anonymous request leaves one
            // behind before it is redirected.
            if (req.getSession().getAttribute("username") == null) {
                ((HttpServletResponse)response).sendRedirect(path + "/login.jsp");
                // Returning without calling the chain stops the request here.
                return;
            }
            filterChain.doFilter(request, response);
        }
    }
}
