/*
 * Runs the classpath script db/main.sql against the SQLite database db/test3.db, printing the
 * start time in milliseconds first.
 */
package test;

import com.ibatis.common.jdbc.ScriptRunner;
import com.ibatis.common.resources.Resources;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DBTestSQL {
    public static void main(String[] args) throws IOException {
        System.out.println(System.currentTimeMillis());
        Connection conn = null;
        try {
            //获得数据库连接
            conn = DriverManager.getConnection("jdbc:sqlite:db/test3.db");
            // As in DBHelper, auto-commit and stop-on-error are off and both log writers are null,
            // so the script's own output and statement errors are not printed.
            ScriptRunner runner = new ScriptRunner(conn, false, false);
            runner.setErrorLogWriter(null);
            runner.setLogWriter(null);
            runner.runScript(Resources.getResourceAsReader("db/main.sql"));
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
