/*
 * Servlet filter that sets the request and response encoding from the "encoding" init parameter.
 * It then passes login.jsp, error.jsp, reporttabledetail.jsp and singlesign.jsp through unchecked,
 * and sends any other request without a session "username" to login.jsp.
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

public class ValidateJspFilter implements Filter {
    protected FilterConfig filterConfig;
    private String defaultEncoding;

    @Override
    public void destroy() {
        this.filterConfig = null;
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        this.filterConfig = filterConfig;
        // Read once at startup and applied to every request.
        defaultEncoding = filterConfig.getInitParameter("encoding");
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response,
            FilterChain filterChain) throws IOException, ServletException {
        // This must run before anything reads a parameter; after that the container has already
        // decoded the body.
        request.setCharacterEncoding(defaultEncoding);
        response.setContentType("text/html;charset=" + defaultEncoding);

        HttpServletRequest req = (HttpServletRequest)request;

        String path = req.getContextPath();

        // 只比较所请求页面的文件名，URI 中其他位置出现的同样文字不算
        String page = req.getServletPath().substring(req.getServletPath().lastIndexOf('/') + 1);

        if (page.equals("login.jsp") || page.equals("error.jsp")) {
            filterChain.doFilter(request, response);
        } else if (page.equals("reporttabledetail.jsp")) {
            filterChain.doFilter(request, response);
        } else if (page.equals("singlesign.jsp")) {
            filterChain.doFilter(request, response);
        } else {
            // getSession() creates a session when none exists; a missing "username" means no
            // completed login.
            if (req.getSession().getAttribute("username") == null) {
                ((HttpServletResponse)response).sendRedirect(path + "/login.jsp");
                return;
            }
            filterChain.doFilter(request, response);
        }
    }

}
