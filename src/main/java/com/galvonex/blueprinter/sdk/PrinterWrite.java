/*
 * Prints a markup string on a Printer. Parser splits the string into nodes, Translator turns them
 * into segments, and each segment writes itself to the printer in order. A fixed finishing
 * sequence then ends the job. The static testReceipt string is a sample in the same markup, using
 * line-break, centering, font and QR tags.
 */
package com.galvonex.blueprinter.sdk;

import com.galvonex.blueprinter.sdk.escpos.Commands;
import com.galvonex.blueprinter.sdk.segment.Segment;

import java.util.List;

public class PrinterWrite {
    private Printer printer;
    static String testReceipt;

    static {
        testReceipt = "开始测试打印<BR>";
        testReceipt = testReceipt + "<C><F>测试打印<BR></F></C>";
        testReceipt = testReceipt + "名称　　　　　 单价  数量 金额<BR>";
        testReceipt = testReceipt + "--------------------------------<BR>";
        testReceipt = testReceipt + "饭　　　　　　 1.0    1   1.0<BR>";
        testReceipt = testReceipt + "炒饭　　　　　 10.0   10  10.0<BR>";
        testReceipt = testReceipt + "蛋炒饭　　　　 10.0   10  100.0<BR>";
        testReceipt = testReceipt + "鸡蛋炒饭　　　 100.0  1   100.0<BR>";
        testReceipt = testReceipt + "番茄蛋炒饭　　 1000.0 1   100.0<BR>";
        testReceipt = testReceipt + "西红柿蛋炒饭　 1000.0 1   100.0<BR>";
        testReceipt = testReceipt + "西红柿鸡蛋炒饭 100.0  10  100.0<BR>";
        testReceipt = testReceipt + "备注：加辣<BR>";
        testReceipt = testReceipt + "--------------------------------<BR>";
        testReceipt = testReceipt + "合计：xx.0元<BR>";
        testReceipt = testReceipt + "送货地点：深圳市南山区xx路xx号<BR>";
        testReceipt = testReceipt + "联系电话：13888888888888<BR>";
        testReceipt = testReceipt + "订餐时间：2016-08-08 08:08:08<BR>";
        testReceipt = testReceipt + "<QR>http://www.printer-demo.example</QR>";
        testReceipt = testReceipt + "结束测试打印";
    }

    public PrinterWrite(Printer printer) {
        new DefaultPrinter();
        this.printer = printer;
    }

    public boolean printText(String str) throws UnsafeSyntaxException {
        Parser parser = new Parser();
        Translator translator = new Translator();
        try {
            // translate returns the full segment list before any segment is written, so a syntax
            // error raised there leaves the printer without any output from this job.
            List<Segment> segments = translator.translate(parser.parse(str));
            for (int i = 0; i < segments.size(); i++) {
                segments.get(i).writeTo(this.printer);
            }
            // After the content: one line break, a 48-dot paper feed, a cut, and then a
            // reinitialize so that formatting from this job does not carry into the next.
            this.printer.write(Commands.newLine());
            this.printer.write(Commands.feedPaperDots(48));
            this.printer.write(Commands.cutPaper());
            this.printer.write(Commands.initializePrinter());
            return true;
        } catch (UnsafeSyntaxException e) {
            return false;
        }
    }
}
