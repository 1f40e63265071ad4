/*
 * Runs one shared script of CommonDBO calls against a server set up by a properties file and
 * against a fresh in-memory HSQLDB: DDL, batch insert, parameterized update, a stored procedure,
 * queries that fill a list, rollback checks, column metadata and disconnect. A last test checks
 * that an unrecognized server type gives no instance.
 */
package com.sysavio.ipnms.util.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Properties;

import org.junit.Test;

/**
 * The DBO operations on MariaDB (127.0.0.1:3306, through mysqldb.properties) and on a fresh
 * in-memory HSQLDB.
 */
public class CommonDBOTest {

    private static final String SELECT = "select ID, NAME, BORN from DBO_T";

    /** Runs every operation on dbo; procedure is the DDL of P_RENAME(id, name) in dbo's dialect. */
    private static void exercise(CommonDBO dbo, String procedure) throws SQLException {
        assertTrue(dbo.execute("create table DBO_T (ID int primary key, NAME varchar(50), BORN date)"));
        // The procedure text is dialect specific, so each caller passes its own; its result is not
        // checked, only that the later P_RENAME call works.
        dbo.execute(procedure);

        LinkedList<Object[]> rows = new LinkedList<Object[]>();
        rows.add(new Object[] {1, "one", Date.valueOf("2024-05-06")});
        rows.add(new Object[] {2, null, null});
        dbo.executeInsert("insert into DBO_T (ID, NAME, BORN) values (?, ?, ?)", rows);

        assertEquals(1, dbo.executeUpdate("update DBO_T set NAME = ? where ID = ?", "two", 2));
        // Procedure arguments bind in order, so P_ID gets 1 and P_NAME gets first, replacing the
        // name the insert gave row 1.
        dbo.executeStoredProcedures("P_RENAME", 1, "first");

        LinkedList<Object[]> found = new LinkedList<Object[]>();
        // executeQuery fills the given list with one Object array per row and returns null here;
        // the trailing 0 binds the ID > ? placeholder.
        assertNull(dbo.executeQuery(SELECT + " where ID > ? order by ID", found, 0));
        assertEquals(2, found.size());
        // The date column comes back as a Timestamp at midnight, even though the column class
        // lookup below reports java.sql.Date.
        assertEquals(Arrays.asList((Object) 1, "first", Timestamp.valueOf("2024-05-06 00:00:00")),
                Arrays.asList(found.get(0)));
        assertEquals(Arrays.asList((Object) 2, "two", null), Arrays.asList(found.get(1)));

        // a row that fails, by its key or by a value that cannot be bound, inserts none of its rows,
        // and the connection commits on its own again
        for (Object[] failing : new Object[][] {{1, "again", null}, {5, new Object(), null}}) {
            try {
                // Row 4 is valid and listed first, so finding no ID above 3 afterwards shows the
                // whole list was undone, not only the bad row.
                dbo.executeInsert("insert into DBO_T (ID, NAME, BORN) values (?, ?, ?)",
                        new LinkedList<Object[]>(Arrays.asList(new Object[] {4, "four", null}, failing)));
                fail("a failing row accepted");
            } catch (SQLException expected) {
                found.clear();
                dbo.executeQuery(SELECT + " where ID > 3", found);
                assertEquals(0, found.size());
                assertTrue(dbo.getJdbcConn().getAutoCommit());
            }
        }

        // a failing statement rolls back the whole batch
        try {
            // ID 3 is new and ID 1 already exists, so the second statement fails and the first
            // must vanish with it.
            dbo.execute(new String[] {"insert into DBO_T (ID) values (3)", "insert into DBO_T (ID) values (1)"});
            fail("duplicate key accepted");
        } catch (SQLException expected) {
            found.clear();
            dbo.executeQuery(SELECT + " where ID = 3", found);
            assertEquals(0, found.size());
        }

        HashMap<Integer, Integer> types = new HashMap<Integer, Integer>();
        types.put(1, Types.INTEGER);
        types.put(2, Types.VARCHAR);
        types.put(3, Types.DATE);
        // Keys are 1-based column positions and values are java.sql.Types codes.
        assertEquals(types, dbo.getColumnType(SELECT));
        assertEquals(Arrays.asList("ID", "NAME", "BORN"), dbo.getColumnName("DBO_T"));
        HashMap<String, String> classes = new HashMap<String, String>();
        classes.put("ID", "java.lang.Integer");
        classes.put("NAME", "java.lang.String");
        classes.put("BORN", "java.sql.Date");
        assertEquals(classes, dbo.getColumnClassName(SELECT));
        // The table list doubles as the failure message, so a miss shows which names the database
        // did return.
        assertTrue(dbo.getTableList().toString(), dbo.getTableList().contains("DBO_T"));
        assertTrue(dbo.executeDisConnect());
    }

    @Test
    public void mysqlDboFromItsPropertiesFileRunsEveryOperation() throws Exception {
        CommonDBO dbo = CommonDBO.getInstance("mysqldb.properties");
        assertTrue(dbo instanceof MysqlDBO);
        // The server keeps its tables between runs, so both objects are dropped before the script
        // creates them again.
        dbo.execute("drop table if exists DBO_T");
        dbo.execute("drop procedure if exists P_RENAME");
        exercise(dbo, "create procedure P_RENAME(in P_ID int, in P_NAME varchar(50))"
                + " update DBO_T set NAME = P_NAME where ID = P_ID");
    }

    @Test
    public void hsqldbDboRunsEveryOperation() throws Exception {
        HsqldbDBO dbo = new HsqldbDBO();
        // A named in-memory database starts empty in each JVM, so this path needs no drops.
        dbo.setUrlConfig("mem:dbotest");
        assertTrue(dbo.executeConnect());
        exercise(dbo, "create procedure P_RENAME(in P_ID int, in P_NAME varchar(50)) modifies sql data"
                + " update DBO_T set NAME = P_NAME where ID = P_ID");
    }

    @Test
    public void unknownServerTypeGivesNull() throws Exception {
        Properties properties = new Properties();
        properties.setProperty("db.server.type", "db2");
        // A server type the factory does not know yields null rather than an exception.
        assertNull(CommonDBO.getInstance(properties));
    }
}
