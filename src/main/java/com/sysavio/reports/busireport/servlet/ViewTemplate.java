/*
 * Lists the .txt templates in the template folder under the configured exeDir, and reads and
 * presents them. It can list all templates or only one user's, whose files carry the user name as
 * a prefix. viewTemplate supplies the names that outPutFileList renders as an HTML picker, passing
 * each name through escapeHtml. getUserWordTemplateFileList builds WordTemplate beans that carry
 * each file's modification time, and getTemplateContent reads one template as UTF-8 text. No state
 * is kept between calls, and the folder path is rebuilt from SystemConfig on each call.
 */
package com.sysavio.reports.busireport.servlet;

import com.sysavio.bean.WordTemplate;
import com.sysavio.reports.common.SystemConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ViewTemplate {
    
    /**
     * Returns template names with the ".txt" suffix removed; a null or empty user lists every
     * template, otherwise only files whose names start with the user name.
     */
    public static List<String> viewTemplate(String userName){
        SystemConfig sysConfig = SystemConfig.getSystemConfig();
        List<String> fileList = new ArrayList<String>();
        if(userName==null||"".equals(userName)){
            File file = new File(sysConfig.getProperty("exeDir")+"/template");
            // File.list returns null when the directory is missing or unreadable; no templates
            // are listed then.
            String[] files = file.list();
            for(int i=0;files!=null&&i<files.length;i++){
                // indexOf finds the first ".txt" anywhere in the name, so "week.txt" gives "week",
                // and a name such as "a.txt.bak" is also listed, as "a".
                if(files[i].indexOf(".txt")!=-1){
                    fileList.add(files[i].substring(0, files[i].indexOf(".txt")));
                }
            }
        }else{
            File file = new File(sysConfig.getProperty("exeDir")+"/template");
            String[] files = file.list();
            for(int i=0;files!=null&&i<files.length;i++){
                // Only files that start with the user name are the user's; the cut below removes
                // that prefix.
                if(files[i].indexOf(userName)==0&&files[i].indexOf(".txt")!=-1){
                    // Example: user "admin" and file "adminweekly.txt" give "weekly". The test is
                    // a plain prefix match, so user "ad" would list that same file as "minweekly".
                    fileList.add(files[i].substring(userName.length(), files[i].indexOf(".txt")));
                }
            }
        }
        return fileList;
    }
    
    /**
     * Unlike viewTemplate, this returns null rather than an empty list for a null or empty user.
     * Otherwise it returns one WordTemplate per file that starts with the user name and contains
     * ".txt", holding the user, the cut name and the file's modification time.
     */
    public static List<WordTemplate> getUserWordTemplateFileList(String userName){
        SystemConfig sysConfig = SystemConfig.getSystemConfig();
        List<WordTemplate> fileList = new ArrayList<WordTemplate>();
        WordTemplate wordTemplate = null;
        if(userName==null||"".equals(userName)){
            return null;
        }else{
            File file = new File(sysConfig.getProperty("exeDir")+"/template");
            String[] files = file.list();
            for(int i=0;files!=null&&i<files.length;i++){
                if(files[i].indexOf(userName)==0&&files[i].indexOf(".txt")!=-1){
                    wordTemplate = new WordTemplate();
                    wordTemplate.setUser(userName);
                    wordTemplate.setFileName(files[i].substring(userName.length(), files[i].indexOf(".txt")));
                    File templateFile = new File(sysConfig.getProperty("exeDir")+"/template/"+files[i]);
                    // The file came from the listing but may be gone by now, and lastModified
                    // would then give 0. In that case createTime is left unset instead.
                    if(templateFile.exists()){
                        Date date = new Date(templateFile.lastModified());
                        // Formats the time in the JVM's default time zone, down to the minute.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        wordTemplate.setCreateTime(sdf.format(date));
                    }
                    fileList.add(wordTemplate);
                }
            }
        }
        return fileList;
    }
    
     /**
      * Reads <exeDir>/template/<fileName>.txt as UTF-8 and joins the lines with no separator, so
      * "a" and "b" on two lines come back as "ab". A missing file yields an empty string. Only
      * ".txt" is appended, so for a name that viewTemplate returned for a user, the user prefix
      * must be put back first.
      */
     public static String getTemplateContent(String fileName) throws IOException {
        SystemConfig sysConfig = SystemConfig.getSystemConfig();
        String templateFilePath = sysConfig.getProperty("exeDir")
                + "/template/" + fileName + ".txt";
        File file = new File(templateFilePath);
        StringBuffer sb = new StringBuffer();
        if (file.exists()) {
            InputStreamReader read = null;
            try {
                read = new InputStreamReader(new FileInputStream(file), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            BufferedReader reader = new BufferedReader(read);
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
        }
        return sb.toString();
    }

    
    /**
     * Writes a single HTML fragment for the template picker and then closes writer, so the caller
     * cannot write anything after this call. The names come from viewTemplate, so for a user the
     * radio values are names without the user prefix.
     */
    public static void outPutFileList(String userName,PrintWriter writer,String basePath){
        List<String> fileList = viewTemplate(userName);
        if(fileList==null){
            return;
        }
        // A non-empty list gets a toolbar whose images call page scripts for search, reset,
        // confirm and close, followed by a scrollable panel with one row per template.
        if(fileList.size()!=0){
            StringBuffer sb = new StringBuffer();
            sb.append("<div id=\"findPanel\" style=\"width: 240; height: 200; border-color: #005ca3; border: 1px solid;\">");
            sb.append("<table cellpadding=\"0\" bgColor=\"#d8ebfa\" cellspacing=\"0\" border=\"0\" " +
                    "width=\"100%\" style=\"height:18px\" >");
            sb.append("<tr valign=\"bottom\">");
            sb.append("<td align=\"left\"><input type=\"text\" size=\"10\" style=\"border: 1 solid #d8ebfa; height: 20px;margin: 0 0 0 0; padding: 0 0 0 0;\" " +
                    "id=\"key\" onkeydown=\"javascript:ChckSubmit(event);\"><img " +
                    "src=\""+basePath+"/images/parameter/find.gif\" title=\"查找\" " +
                    "onclick=\"javascript:OnKeySubmit();\"> </td>");
            sb.append("<td align=\"left\"> "
                    + "<img src=\""+basePath+"/images/parameter/reset.gif\" title=\"重置\" onclick=\"resetSelectSingle()\"/> " +
                            "</td>");
            sb.append("<td align=\"left\"> " +
                    "<img src=\""+basePath+"/images/parameter/confirm.gif\" title=\"确定\" onclick=\"confirmSelectSingle()\"> " +
                            "</td>");
            sb.append("<td align=\"left\"> " +
                    "<img src=\""+basePath+"/images/parameter/close.gif\" title=\"关闭\" onclick=\"closeDiv()\"> " +
                            "</td>");
            sb.append("</tr>");
            sb.append("</table>");
            sb.append("<div id=\"contentPanel\" style=\"width: 100%; height: 170; display: block; overflow-y: scroll;\">");
            sb.append("<table cellpadding=\"0\"  cellspacing=\"0\" border=\"0px\" width=\"100%\"" +
            " style=\"font-family: 宋体; font-size: 12px;\">");
            sb.append("<table border=\"0\" width=\"100%\"  cellpadding=\"0\" cellspacing=\"0\">");
            sb.append("");
            for(int i=0;i<fileList.size();i++){
                // The radio value and the label both carry the escaped name, so a name containing
                // a quote cannot end the value attribute early.
                sb.append("<tr>")
                .append("<td width=\"30px\"  align=\"center\" style=\"font-size: 12px;border-top:1px solid #99bbe8\" height=\"20\">").append("<input type=\"radio\" name=\"radioTemplate\" value=\"").append(escapeHtml(fileList.get(i))).append("\">").append("</td>")
                .append("<td   align=\"left\" style=\"font-size: 12px;border-top:1px solid #99bbe8\" height=\"20\">").append(escapeHtml(fileList.get(i))).append("</td>");
                sb.append("</tr>");
            }
            sb.append("</table>");
            sb.append("</div>");
            sb.append("</div>");
            writer.print(sb.toString());
            writer.flush();
            writer.close();
        }else{
            // An empty list gets only a close button and the "无模板" (no template) notice.
            StringBuffer sb = new StringBuffer();
            sb.append("<div id=\"findPanel\" style=\"width: 240; height: 200; border-color: #005ca3; border: 1px solid;\">");
            sb.append("<table cellpadding=\"0\" bgColor=\"#d8ebfa\" cellspacing=\"0\" border=\"0\" " +
                    "width=\"100%\" style=\"height:18px\" >");
            sb.append("<tr valign=\"bottom\">");
            sb.append("<td align=\"right\"> " +
                    "<img src=\""+basePath+"/images/parameter/close.gif\" title=\"关闭\" onclick=\"closeDiv()\"> " +
                            "</td>");
            sb.append("</tr>");
            sb.append("<tr valign=\"middle\">");
            sb.append("<td align=\"center\">无模板");
            sb.append("</td></tr>");
            sb.append("</table>");
            sb.append("</div>");
            writer.print(sb.toString());
            writer.flush();
            writer.close();
        }
    }
    
    /**
     * Replaces &, <, >, " and ' with entities and returns "" for null. For example, a"<b becomes
     * a&quot;&lt;b. Because "&" is escaped too, any entity already in the text is escaped again.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
    
    /**
     * Prints one file's modification time in three forms. The first is whole years since the
     * epoch: milliseconds divided down to days, then by 365, which ignores leap days. The others
     * are a Date and the "yyyy-MM-dd HH:mm" form used by getUserWordTemplateFileList.
     */
    public static void main(String[] args){
        File f = new File("C:\\Acme\\AcmeITIM\\report\\exe\\template\\admin20090527094922.txt");
        System.out.println(f.lastModified()/1000/60/60/24/365);
        Date date = new Date(f.lastModified());
        System.out.println(date);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        System.out.println(sdf.format(date));
    }
}
