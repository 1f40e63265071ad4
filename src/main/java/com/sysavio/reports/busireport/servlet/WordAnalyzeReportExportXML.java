/*
 * Keeps report export jobs as <export> elements in an XML file, one element per job, with fixed
 * child tags for the analyze id, file name, period, mail settings and creator. The constructor
 * parses the file once into doc. The other methods read and change that in-memory tree, and
 * saveJob and deleteJob write the whole tree back to the path they are given. saveJob appends
 * without looking for duplicates, and isSameFileJobHasExists is the check for an existing job with
 * the same id and creator. getExportList reads one creator's jobs back and turns the period into a
 * readable label.
 */
package com.sysavio.reports.busireport.servlet;

import com.sysavio.bean.WordAnalyzeReportTemplateExport;
import com.sysavio.helper.CommonitJDBCListener;
import com.sysavio.helper.JdbcTemplateCareteSQL;
import com.sysavio.jdom.JDomXML;
import com.sysavio.reports.common.DateUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.safehaus.uuid.UUID;
import org.safehaus.uuid.UUIDGenerator;
import org.springframework.jdbc.core.JdbcTemplate;

public class WordAnalyzeReportExportXML {
    private final Logger logger = Logger
            .getLogger(WordAnalyzeReportExportXML.class);
    private JDomXML jDomXML = null;
    /**
     * Every method that uses root re-reads it from doc first, so it acts only as shared scratch
     * state.
     */
    private Element root = null;
    private Document doc = null;

    /**
     * Parse errors are only printed, which leaves doc null so that any later call throws at
     * doc.getRootElement(). A readable, well-formed file is therefore a precondition.
     */
    public WordAnalyzeReportExportXML(String path) {
        SAXBuilder sb = new SAXBuilder();
        // do not resolve external entities
        sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
        sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        try {
            doc = sb.build(new FileInputStream(new File(path)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (JDOMException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        jDomXML = new JDomXML(path);
    }

    /**
     * Removes every <export> whose anaylyze_id equals the given id, whatever its creator, and
     * submits one LOG_REPORT row for each removed element. It then rewrites the file at path even
     * when nothing matched.
     */
    public void deleteJob(final String anaylyzeId, String path, final String userName) {
        root = doc.getRootElement();
        List parameterList = root.getChildren("export");
        Element element;
        for (int i = 0; i < parameterList.size(); i++) {
            element = (Element) parameterList.get(i);
            if (anaylyzeId.equals(element.getChildText("anaylyze_id"))) {
                CommonitJDBCListener.submitSQL(new JdbcTemplateCareteSQL() {

                    @Override
                    public void createSQL(JdbcTemplate jt) {
                        // Each log row gets a random UUID as its key and records the user, the
                        // current time from DateUtil and a message naming the deleted id.
                        UUIDGenerator generator = UUIDGenerator.getInstance();
                        UUID uid = generator.generateRandomBasedUUID();
                        String msg = "删除了编号：" + anaylyzeId + "的报表";
                        String sql = "insert into LOG_REPORT(ID,USER_IIDD,OPERATE_TIME,OPERATE_CONTENT) values(?,?,?,?)";
                        Object[] params = new Object[] { uid.toString(),
                                userName, DateUtil.getStringDate(), msg };
                        int[] types = new int[] { Types.VARCHAR, Types.VARCHAR,
                                Types.VARCHAR, Types.VARCHAR };
                        jt.update(sql, params, types);
                    }

                });
                root.removeContent(element);
                // the child list is live, so step back after removing
                i--;
            }
        }
        // The compact format normalizes text, and the added indent lays elements out four spaces
        // per level.
        Format format = Format.getCompactFormat();
        format.setIndent("    ");
        XMLOutputter out = new XMLOutputter(format);

        try {
            // The file is overwritten with the whole document. Write errors are printed and logged
            // at info level, and the in-memory tree keeps the change either way.
            FileOutputStream outPutStream = new FileOutputStream(new File(path));
            out.output(doc, outPutStream);
            outPutStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            logger.info(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            logger.info(e.getMessage());
        }
    }

    /**
     * Returns true when an <export> has both the same anaylyze_id and the same create_by as warte;
     * the same id under another creator does not count.
     */
    public boolean isSameFileJobHasExists(WordAnalyzeReportTemplateExport warte) {
        root = doc.getRootElement();
        List list = root.getChildren("export");
        Element element;
        for (int i = 0; i < list.size(); i++) {
            element = (Element) list.get(i);
            if (warte.getAnaylyzeId().equals(
                    element.getChildText("anaylyze_id"))
                    && warte.getCreateBy().equals(
                            element.getChildText("create_by"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends a new <export> built from warte and rewrites the whole file at path. is_mail is
     * stored as the text "true" or "false".
     */
    public void saveJob(WordAnalyzeReportTemplateExport warte, String path) {
        root = doc.getRootElement();

        Element eleParameter = new Element("export");
        // analyze_id
        eleParameter.addContent(new Element("anaylyze_id")
                .addContent(warte.getAnaylyzeId()));
        // file_name
        eleParameter.addContent(new Element("file_name").addContent(warte
                .getFileName()));
        // period_type
        eleParameter.addContent(new Element("period_type").addContent(warte
                .getPeriodType()));
        // period_time
        eleParameter.addContent(new Element("period_time").addContent(warte
                .getPeriodTime()));
        // is_mail
        eleParameter.addContent(new Element("is_mail").addContent(Boolean
                .toString(warte.isMail())));
        // mail_box
        eleParameter.addContent(new Element("mail_box").addContent(warte
                .getMailBox()));
        // mail_user
        eleParameter.addContent(new Element("mail_user").addContent(warte
                .getMailUser()));
        // mail_password
        eleParameter.addContent(new Element("mail_password").addContent(warte
                .getMailPassword()));
        // mail_server
        eleParameter.addContent(new Element("mail_server").addContent(warte
                .getMailServer()));
        // mail_to
        eleParameter.addContent(new Element("mail_to").addContent(warte
                .getMailTo()));
        // mail_cc
        eleParameter.addContent(new Element("mail_cc").addContent(warte
                .getMailCC()));
        // mail_bcc
        eleParameter.addContent(new Element("mail_bcc").addContent(warte
                .getMailBCC()));
        // subject
        eleParameter.addContent(new Element("mail_subject").addContent(warte
                .getSubject()));
        // content
        eleParameter.addContent(new Element("mail_content").addContent(warte
                .getContent()));
        // getExportList and isSameFileJobHasExists match users on create_by.
        eleParameter.addContent(new Element("create_by").addContent(warte
                .getCreateBy()));
        eleParameter.addContent(new Element("create_time").addContent(warte
                .getCreateTime()));

        root.addContent(eleParameter);
        Format format = Format.getCompactFormat();
        format.setIndent("    ");
        XMLOutputter out = new XMLOutputter(format);
        try {
            FileOutputStream outPutStream = new FileOutputStream(new File(path));
            out.output(doc, outPutStream);
            outPutStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            logger.info(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            logger.info(e.getMessage());
        }
    }

    /**
     * Returns null for a null or empty user, or when any element cannot be read. Otherwise it
     * returns the jobs whose create_by equals user, in file order. Every child of the root is
     * read, not only the <export> elements, so each child needs create_by and period_type.
     */
    public List<WordAnalyzeReportTemplateExport> getExportList(String user) {
        try {
            if (user == null || "".equals(user)) {
                return null;
            }
            root = doc.getRootElement();
            List list = root.getChildren();
            List<WordAnalyzeReportTemplateExport> exportList = new ArrayList<WordAnalyzeReportTemplateExport>();
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                Element element = (Element) iterator.next();
                if (element.getChildText("create_by").equals(user)) {
                    WordAnalyzeReportTemplateExport warte = new WordAnalyzeReportTemplateExport();
                    warte.setCreateBy(element.getChildText("create_by"));
                    warte.setCreateTime(element.getChildText("create_time"));
                    warte.setMailTo(element.getChildText("mail_to"));
                    warte.setMailCC(element.getChildText("mail_cc"));
                    warte.setMailBCC(element.getChildText("mail_bcc"));
                    warte.setFileName(element.getChildText("file_name"));
                    warte.setPeriodType(element.getChildText("period_type"));
                    warte.setAnaylyzeId(element.getChildText("anaylyze_id"));
                    // period_time holds space-separated fields. The labels below use field 2 as
                    // the hour, field 3 as the day of the month, field 4 as the month and field 5
                    // as a three-letter weekday.
                    String periodTime = element.getChildText("period_time");
                    String[] temp = null;
                    if (element.getChildText("period_type").equals("day")) {
                        temp = periodTime.split(" ");
                        // Example: "0 0 8 * * ?" gives "每日8时", every day at 8.
                        warte.setPeriodTime("每日" + temp[2] + "时");
                    } else if (element.getChildText("period_type").equals(
                            "week")) {
                        temp = periodTime.split(" ");
                        // The codes SUN to THU each get their own label, and any other code, not
                        // only FRI, is shown as Friday. Example: "0 0 8 ? * MON" gives "每周一8时".
                        if (temp[5].equals("SUN")) {
                            warte.setPeriodTime("每周日" + temp[2] + "时");
                        } else if (temp[5].equals("SAT")) {
                            warte.setPeriodTime("每周六" + temp[2] + "时");
                        } else if (temp[5].equals("MON")) {
                            warte.setPeriodTime("每周一" + temp[2] + "时");
                        } else if (temp[5].equals("TUE")) {
                            warte.setPeriodTime("每周二" + temp[2] + "时");
                        } else if (temp[5].equals("WED")) {
                            warte.setPeriodTime("每周三" + temp[2] + "时");
                        } else if (temp[5].equals("THU")) {
                            warte.setPeriodTime("每周四" + temp[2] + "时");
                        } else {
                            warte.setPeriodTime("每周五" + temp[2] + "时");
                        }
                    } else if (element.getChildText("period_type").equals(
                            "month")) {
                        temp = periodTime.split(" ");
                        // parseInt drops leading zeros, so "0 0 8 05 * ?" gives "每月5日8时". A
                        // non-numeric day field throws, and the whole list comes back null.
                        warte.setPeriodTime("每月"
                                + Integer.parseInt(temp[3]) + "日"
                                + temp[2] + "时");
                    } else if ((element.getChildText("period_type").equals(
                            "season"))) {
                        temp = periodTime.split(" ");
                        // season has no "every" prefix and shows field 4 as the month, so "0 0 8 1
                        // 1 ?" gives "1月1日8时".
                        warte.setPeriodTime(temp[4] + "月"
                                + Integer.parseInt(temp[3]) + "日"
                                + temp[2] + "时");
                    } else if ((element.getChildText("period_type").equals(
                            "year"))) {
                        temp = periodTime.split(" ");
                        // year uses the same fields as season with a "每年" (every year) prefix, so
                        // "0 0 8 1 1 ?" gives "每年1月1日8时".
                        warte.setPeriodTime("每年" + temp[4] + "月"
                                + Integer.parseInt(temp[3]) + "日"
                                + temp[2] + "时");
                    }
                    // A job with any other period_type is still added, with periodTime left unset.
                    exportList.add(warte);
                }
            }
            return exportList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends a test job with only a few fields set to a fixed local file. It uses the same path
     * for parsing and for saving, calling the constructor first and saveJob after.
     */
    public static void main(String[] args) {
        String path = "C:\\Acme\\GlobexITIM\\report\\xml\\anaylyzeReport.xml";
        WordAnalyzeReportExportXML xml = new WordAnalyzeReportExportXML(path);
        WordAnalyzeReportTemplateExport e = new WordAnalyzeReportTemplateExport();
        e.setFileName("adfasdf");
        e.setMail(true);
        e.setContent("dsdfdsf");
        xml.saveJob(e, path);
    }
}
