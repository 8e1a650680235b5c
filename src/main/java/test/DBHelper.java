/*
 * Creates or refreshes the SQLite database at db/test3.db by running the classpath script
 * db/createTable.sql over one JDBC connection, which is closed in finally.
 */
package test;

import com.ibatis.common.jdbc.ScriptRunner;
import com.ibatis.common.resources.Resources;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DBHelper {

    public static void main(String[] args) {
        String path = "db/test3.db";
        // With renew set to true the script runs even when the file already exists; false would
        // run it only for a new database.
        boolean renew = true;
        File f1 = new File(path);
        boolean exists = f1.exists();
        Connection conn = null;
        try {
            //获得数据库连接
            conn = DriverManager.getConnection("jdbc:sqlite:" + path);
            if (!exists || renew) {
                // The two false flags turn off auto-commit and stop-on-error, and the null log
                // writers keep script output and errors unprinted.
                ScriptRunner runner = new ScriptRunner(conn, false, false);
                runner.setErrorLogWriter(null);
                runner.setLogWriter(null);
                runner.runScript(Resources.getResourceAsReader("db/createTable.sql"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
