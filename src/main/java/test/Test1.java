/*
 * Reads 1.txt, removes its line breaks, and prints the text between the ResultJson and End
 * markers; main1 starts a MyThread that feeds a new ExpController.
 */
package test;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import python.ExpController;

public class Test1 {
    public Test1() {

    }

    public double get(){
        System.out.println("hello");
        return 3.15698;
    }

    public static void main(String[] args) throws InterruptedException, FileNotFoundException {
        Scanner cin = new Scanner(new File("1.txt"));
        StringBuilder sb = new StringBuilder();
        while (cin.hasNext()) {
            sb.append(cin.nextLine() + "\n");
        }
        cin.close();
        String str = sb.toString();
        // Line breaks are stripped because . in the pattern does not match line terminators
        // without DOTALL, so a marked block spanning lines would otherwise not be found.
        str = str.replace("\n","");
        System.out.println(str);

        //==>\*\*ResultJson\*\*<==.*?==>\*\*End\*\*<==
        String P_NAMED = "==>\\*\\*ResultJson\\*\\*<==.*?==>\\*\\*End\\*\\*<==";
        Pattern pattern = Pattern.compile(P_NAMED);
        Matcher matcher = pattern.matcher(str);
        String json = "";
        // find takes the first, shortest marked block, and substring cuts both markers, so
        // ==>**ResultJson**<=={"a":1}==>**End**<== yields {"a":1}; with no match json stays empty.
        if (matcher.find()) {
            json = matcher.group();
            json = json.substring("==>**ResultJson**<==".length(), json.length() - "==>**End**<==".length());
        }
        System.out.println(json);
    }

    public static ExpController main1() {

        ExpController outputer = new ExpController(null);
        Thread thd = new MyThread(outputer);
        thd.start();

        return outputer;
    }


}
