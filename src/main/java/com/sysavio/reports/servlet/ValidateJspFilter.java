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
    private String defalutEncodeing;

    @Override
    public void destroy() {
        this.filterConfig = null;
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        this.filterConfig = filterConfig;
        defalutEncodeing = filterConfig.getInitParameter("encoding");
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response,
            FilterChain filterChain) throws IOException, ServletException {
        request.setCharacterEncoding(defalutEncodeing);
        response.setContentType("text/html;charset=" + defalutEncodeing);

        HttpServletRequest req = (HttpServletRequest)request;

        String path = req.getContextPath();

        String uri = req.getRequestURI();

        if (uri.indexOf("login.jsp") >= 0 || uri.indexOf("error.jsp") >= 0) {
            filterChain.doFilter(request, response);
        } else if (uri.indexOf("reporttabledetail.jsp") >= 0) {
            filterChain.doFilter(request, response);
        } else if (uri.indexOf("singlesign.jsp") >= 0) {
            filterChain.doFilter(request, response);
        } else {
            if (req.getSession().getAttribute("username") == null) {
                ((HttpServletResponse)response).sendRedirect(path + "/login.jsp");
                return;
            }
            filterChain.doFilter(request, response);
        }
    }

}
