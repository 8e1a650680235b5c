/*
 * Holds an x,y coordinate plus getters that return fixed sample data of several types: a mixed
 * map, a 7-by-11 numeric array and a double array. Its main shows how fastjson serializes and
 * parses infinite doubles.
 */
package test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mathworks.toolbox.javabuilder.MWNumericArray;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Point {
    double x, y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    /**
     * Returns no coordinate: each call builds a new map holding a String, an Integer 11, a Double
     * 1.1 and a three-element list of doubles.
     */
    public Map<String, Object> getX() {
        Map<String, Object> mp = new HashMap<String, Object>();
        mp.put("a1", "abc");
        mp.put("b1", 11);
        mp.put("c1", 1.1);
        List<Double> ls = new ArrayList<Double>();
        ls.add(1.1);
        ls.add(2.1);
        ls.add(3.4);
        mp.put("d1", ls);
        return mp;
    }

    public MWNumericArray getMatrix() {
        return Common.readTest();
    }

    public double[] getVal() {
        double[] dn = {1, 2.1, 4.2};
        Number num = new BigDecimal("1.1");
        num.doubleValue();
        return dn;
    }

    @Override
    public String toString() {
        // Uses Java's default double text, so x=1 and y=2.5 give (1.0,2.5).
        return "(" + x + "," + y + ")";
    }

    public void display() {
        System.out.println("Coordinate: " + toString());
    }

    public static void main(String[] args) {
        double[] dn = {1, Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY};
        System.out.println(Arrays.toString(dn));
        String json = JSON.toJSONString(dn);
        System.out.println(json);
        List<Object> ls = JSONObject.parseArray(json);
        System.out.println(ls);
    }
}
