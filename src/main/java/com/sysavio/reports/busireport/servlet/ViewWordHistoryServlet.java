/*
 * Serves the list of generated report files in the monthreport folder under exeDir as JSON. doPost
 * keeps only entries whose names begin with "[", turns each into a WordReport through
 * WordReportType.getWordReport, and writes them as {"data":[...]}. doGet does the same, and main
 * runs a similar listing against a fixed local folder and prints the result.
 */
package com.sysavio.reports.busireport.servlet;

import com.sysavio.bean.WordReport;
import com.sysavio.reports.common.SystemConfig;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

public class ViewWordHistoryServlet extends HttpServlet {

    protected void doPost(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        SystemConfig sysConfig = SystemConfig.getSystemConfig();
        String reportHistoryPath = sysConfig.getProperty("exeDir")
                + "/monthreport/";
        File file = new File(reportHistoryPath);
        // Null when the directory is missing; the history is then empty.
        String[] fileNames = file.list();
        List<WordReport> list = new ArrayList<WordReport>();
        for (int i = 0; fileNames != null && i < fileNames.length; i++) {
            // indexOf == 0 requires "[" as the very first character, and every other file in the
            // folder is skipped.
            if (fileNames[i].indexOf("[") == 0) {
                list.add(WordReportType.getWordReport(fileNames[i]));
            }
        }
        try {
            JSONArray ja = JSONArray.fromObject(list);
            // The encoding is set before getWriter, since the servlet API applies it only to
            // writers obtained afterwards. The body is JSON even though the content type says
            // text/html.
            response.setCharacterEncoding("UTF-8");
            response.setContentType("text/html;charset=UTF-8");
            StringBuilder output = new StringBuilder();
            // Example: two reports give {"data":[{...},{...}]}, and no reports give {"data":[]}.
            output.append("{\"data\":");
            output.append(ja.toString());
            output.append("}");
            PrintWriter pw = response.getWriter();
            pw.write(output.toString());
            pw.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        this.doPost(request, response);
    }
    
    public static void main(String[] args) {
        String reportHistoryPath = "C:\\Acme\\GlobexITIM\\report\\exe\\monthreport";
    	File file = new File(reportHistoryPath);
        String[] fileNames = file.list();
        List<WordReport> list = new ArrayList<WordReport>();
        for (int i = 0; i < fileNames.length; i++) {
        	System.out.println(fileNames[i]);
        	System.out.println(fileNames[i].indexOf("["));
            // Unlike doPost, this accepts "[" anywhere in the name, and it prints each name
            // together with the position of "[".
            if (fileNames[i].indexOf("[") != -1) {
                list.add(WordReportType.getWordReport(fileNames[i]));
            }
        }
        try {
            JSONArray ja = JSONArray.fromObject(list);
            System.out.println(ja.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}
}
