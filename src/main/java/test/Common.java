/*
 * Supplies a fixed test matrix wrapped as a numeric array for the MATLAB Java bridge, which
 * Point.getMatrix returns.
 */
package test;

import com.mathworks.toolbox.javabuilder.MWClassID;
import com.mathworks.toolbox.javabuilder.MWNumericArray;

import experiment.ExpFramework;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

public class Common {
    public static MWNumericArray readTest() {

        int n = 7;
        int m = 11;
        MWNumericArray res = null;
        double[][] dt = new double[n][m];
        double p = 1.0;
        // Fills row by row with consecutive values starting at 1, so dt[0][0] is 1, dt[0][10] is
        // 11, dt[1][0] is 12 and dt[6][10] is 77.
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < dt[0].length; j++) {
                dt[i][j] = p;
                p+=1;
            }

        }
        res = new MWNumericArray(dt, MWClassID.DOUBLE);

        return res;
    }

    public static void main(String[] args) throws IOException {
        // This only opens, prints and closes the reader; the file is never read.
        Reader rd = new FileReader(ExpFramework.CREATE_TABLE_SQL_PATH);
        System.out.println(rd);
        rd.close();
    }
}
