/*
 * Runs one printer job when subscribed, chosen by the DataBean's function ID: 0 runs a chain of
 * status queries, 1 prints a fixed-layout queue ticket, and 2 prints the DataBean's lines in
 * order. Every job writes PrintCmd byte commands to the UsbDriver captured at construction and
 * reports one JSON result through emitter.onNext. onComplete is never called here. Nothing is
 * emitted when the driver is null or the ID is unknown.
 */
package com.alnedex.print;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.melvenix.android.util.AndroidUtils;
import com.alnedex.print.bean.DataBean;
import com.alnedex.print.bean.LineBean;
import com.alnedex.print.msprintsdk.PrintCmd;
import com.alnedex.print.msprintsdk.UsbDriver;
import com.alnedex.print.util.BitmapUtil;
import com.alnedex.print.util.JsonUtil;
import com.alnedex.print.util.StringUtil;
import com.galvonex.logsdk.YZJLog;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.json.JSONObject;

/**
 * @Description: USB打印
 */
public class PrintObservable implements ObservableOnSubscribe<JSONObject> {
    private static final String logTag = "PrintObservable";

    private DataBean dataBean;
    /**
     * Read from PrintManager when this object is built, so PrintManager.initialize must have run
     * first.
     */
    UsbDriver usbDriver = PrintManager.usbDriver;

    public PrintObservable(DataBean dataBean) {
        this.dataBean = dataBean;
    }

    /*取票机检测状态，用于打印前检测操作*/
    private int queryPrinterStatus(ObservableEmitter<JSONObject> emitter) {
        // Sends four status commands in order, each only while the previous reply parsed to 0,
        // reading one byte per reply. The first nonzero status stops the chain and its message
        // becomes the notice. An empty reply to the first query leaves -1, and an empty reply to a
        // later query sets -1. Example: the second reply parses to 3, so the third and fourth
        // queries are skipped and result(getStatusMessage(3), 3) is emitted.
        int status = -1;
        String notice = "";
        // 查询过程出错时返回1
        int result = 1;
        try {
            // One-byte buffer reused for every reply; only rxData[0] is parsed.
            byte[] rxData = new byte[1];
            int rel = usbDriver.sendAndReceive(rxData, PrintCmd.getFirstStatusCmd());
            if (rel > 0) {
                status = PrintCmd.parseFirstStatus(rxData[0]);
                if (status != 0) {
                    notice = PrintCmd.getStatusMessage(status);
                }
            }

            if (status == 0) {
                rel = usbDriver.sendAndReceive(rxData, PrintCmd.getSecondStatusCmd());
                if (rel > 0) {
                    status = PrintCmd.parseSecondStatus(rxData[0]);
                    if (status != 0) {
                        notice = PrintCmd.getStatusMessage(status);
                    }
                } else {
                    status = -1;
                }
            }

            if (status == 0) {
                rel = usbDriver.sendAndReceive(rxData, PrintCmd.getThirdStatusCmd());
                if (rel > 0) {
                    status = PrintCmd.parseThirdStatus(rxData[0]);
                    if (status != 0) {
                        notice = PrintCmd.getStatusMessage(status);
                    }
                } else {
                    status = -1;
                }
            }

            if (status == 0) {
                rel = usbDriver.sendAndReceive(rxData, PrintCmd.getFourthStatusCmd());
                if (rel > 0) {
                    status = PrintCmd.parseFourthStatus(rxData[0]);
                    if (status != 0) {
                        notice = PrintCmd.getStatusMessage(status);
                    }
                } else {
                    status = -1;
                }
            }

            // All four checks passed, so the notice is the message for status 0.
            if (status == 0) {
                notice = PrintCmd.getStatusMessage(status);
            }

            result = status;
            emitter.onNext(JsonUtil.result(notice, status));
        } catch (Exception e) {
            emitter.onNext(JsonUtil.failure(e.getMessage()));
            YZJLog.error(logTag, "PrintStatus:" + e.getMessage());
        }

        return result;
    }

    /**
     * Empty content skips the line without a log. The image is decoded and resized, and its ARGB
     * pixels are turned into printer data. Reset, alignment and left margin go before the image
     * and the feed after it, each setting only when it is not -1.
     */
    private void printImage(LineBean lineBean) {
        if (TextUtils.isEmpty(lineBean.getContent())) {
            return;
        }

        try {
            // The content must hold a comma followed by Base64 data, and only the part after the
            // first comma is decoded. Without a comma the exception is logged and the line is
            // skipped.
            byte[] decode = Base64.decode(lineBean.getContent().split(",")[1].getBytes(), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            bitmap = BitmapUtil.resize(bitmap);
            int mWidth = bitmap.getWidth();
            int mHeight = bitmap.getHeight();
            // Holds width times height pixels, for example 384 × 100 gives 38,400 ints, filled row
            // by row with stride mWidth.
            int[] pixels = new int[mWidth * mHeight];
            bitmap.getPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
            usbDriver.write(PrintCmd.getResetCmd());

            if (lineBean.getAlignment() != -1) {
                usbDriver.write(PrintCmd.getAlignmentCmd(lineBean.getAlignment()));
            }

            if (lineBean.getLeftMargin() != -1) {
                usbDriver.write(PrintCmd.getLeftMarginCmd(lineBean.getLeftMargin()));
            }
            usbDriver.write(BitmapUtil.toPrintData(pixels, mWidth, mHeight));
            if (lineBean.getFeedLine() != -1) {
                usbDriver.write(PrintCmd.getFeedLinesCmd(lineBean.getFeedLine()));
            }
        }catch (Exception e){
            YZJLog.error(logTag, "PrintImage:" + e.getMessage());
        }
    }


    /**
     * Type 1 is text, 2 image and 3 barcode; any other type prints nothing. Exceptions are logged
     * here, so one bad line does not stop the rest of the job.
     */
    private void printLine(LineBean lineBean) {
        try {
            switch (lineBean.getType()) {
                case 1:
                    printText(lineBean);
                    break;
                case 2:
                    printImage(lineBean);
                    break;
                case 3:
                    printBarcode(lineBean);
                    break;
            }
        }catch (Exception e){
            YZJLog.error(logTag, e.getMessage());
        }
    }

    /**
     * Starts with a reset so settings from the previous line do not carry over, and sends each
     * option only when it is not -1. Text size needs both width and height set. A margin goes only
     * with its alignment: left for alignment 0, right for 2, none otherwise. An unset iImme
     * defaults to 1.
     */
    private void printText(LineBean lineBean) {
        StringBuilder sb = new StringBuilder(lineBean.getContent());
        // 1.1恢复打印机初始状态
        usbDriver.write(PrintCmd.getResetCmd());
        // 是否加粗
        if (lineBean.getBold() != -1) {
            usbDriver.write(PrintCmd.getBoldCmd(lineBean.getBold()));
        }
        // 字符放大
        if (lineBean.getTextSizeW() != -1 && lineBean.getTextSizeH() != -1) {
            usbDriver.write(PrintCmd.getTextSizeCmd(lineBean.getTextSizeW(), lineBean.getTextSizeH()));
        }
        // 对齐方式
        if (lineBean.getAlignment() != -1) {
            usbDriver.write(PrintCmd.getAlignmentCmd(lineBean.getAlignment()));
        }

        if (lineBean.getAlignment() == 0 && lineBean.getLeftMargin() != -1) {
            usbDriver.write(PrintCmd.getLeftMarginCmd(lineBean.getLeftMargin()));
        } else if (lineBean.getAlignment() == 2 && lineBean.getRightMargin() != -1) {
            usbDriver.write(PrintCmd.getRightMarginCmd(lineBean.getRightMargin()));
        }

        if (lineBean.getLineSpace() != -1) {
            usbDriver.write(PrintCmd.getLineSpaceCmd(lineBean.getLineSpace()));
        }

        if (lineBean.getCharSpace() != -1) {
            usbDriver.write(PrintCmd.getCharSpaceCmd(lineBean.getCharSpace()));
        }
        // 打印正文
        usbDriver.write(PrintCmd.getTextCmd(sb.toString(), lineBean.getiImme() == -1 ? 1 : lineBean.getiImme()));

        if (lineBean.getFeedLine() != -1) {
            usbDriver.write(PrintCmd.getFeedLinesCmd(lineBean.getFeedLine()));
        }
    }

    /**
     * StringUtil converts the content first. Unset values default to iLmargin 0, iMside 5 and
     * iRound 0. No reset is sent first, so settings from an earlier line stay in effect.
     */
    private void printBarcode(LineBean lineBean) {
        usbDriver.write(PrintCmd.getBarcodeCmd(StringUtil.toCodeData(lineBean.getContent()),
                lineBean.getiLmargin() == -1 ? 0 : lineBean.getiLmargin(),
                lineBean.getiMside() == -1 ? 5 : lineBean.getiMside(),
                lineBean.getiRound() != -1 ? lineBean.getiRound() : 0));
    }

    /**
     * A null DataBean or missing or empty lines emits the print-failed message and prints nothing.
     * After all lines, it feeds five lines and cuts, then emits completion with code 0, even when
     * single lines failed and were only logged by printLine.
     */
    private void printLines(ObservableEmitter<JSONObject> emitter) {
        if (dataBean == null || dataBean.getLines() == null || dataBean.getLines().size() <= 0) {
            emitter.onNext(JsonUtil.failure(AndroidUtils.getStringRes(R.string.print_tip_print_failed)));
            return;
        }

        try {
            for (LineBean line : dataBean.getLines()) {
                printLine(line);
            }
            usbDriver.write(PrintCmd.getFeedLinesCmd(5));
            usbDriver.write(PrintCmd.getCutPaperCmd(1));
            emitter.onNext(JsonUtil.result(AndroidUtils.getStringRes(R.string.print_tip_print_complete), 0));
        } catch (Exception e) {
            emitter.onNext(JsonUtil.failure(e.getMessage()));
        }
    }

    /*打印排队取号小票*/
    public void printQueueTicket(ObservableEmitter<JSONObject> emitter) {
        // Prints a fixed layout from the DataBean fields. The layout is a bold, centered header at
        // size 2,2, then the ticket number, then the time, type and site name left-aligned with
        // margin 60. A centered divider, the waiting count and the bold end tip follow, then a
        // five-line feed and a cut. Resets between sections clear earlier settings, so each
        // section sets what it needs again. The first write that throws ends the ticket with a
        // failure result.
        try {
            // 加粗
            usbDriver.write(PrintCmd.getBoldCmd(1));
            // 2.1 设置布局
            usbDriver.write(PrintCmd.getAlignmentCmd(1));
            usbDriver.write(PrintCmd.getTextSizeCmd(2, 2));
            StringBuilder TempSb = new StringBuilder("ACME");
            usbDriver.write(PrintCmd.getTextCmd(TempSb.toString(), 0));
            usbDriver.write(PrintCmd.getFeedLinesCmd(2));

            // The number is printed at size 1,1, still bold and centered because no reset has been
            // sent yet.
            usbDriver.write(PrintCmd.getTextSizeCmd(1, 1));
            // 2.3打印大写号码
            TempSb = new StringBuilder(dataBean.getTakeANumber());
            usbDriver.write(PrintCmd.getTextCmd(TempSb.toString(), 0));
            usbDriver.write(PrintCmd.getFeedLinesCmd(1));
            // 2.4取消加粗和居中
            usbDriver.write(PrintCmd.getResetCmd());
            usbDriver.write(PrintCmd.getLeftSpacingCmd(0) /*左边距*/);
            usbDriver.write(PrintCmd.getAlignmentCmd(0));
            usbDriver.write(PrintCmd.getLeftMarginCmd(60) /*左边距*/);

            TempSb = new StringBuilder("取号时间：" + dataBean.getM_strDataTime()/*取号时间*/);
            usbDriver.write(PrintCmd.getTextCmd(TempSb.toString(), 0));
            TempSb = new StringBuilder("取号类型：" + dataBean.getCallType());
            usbDriver.write(PrintCmd.getTextCmd(TempSb.toString(), 0));
            TempSb = new StringBuilder("网点名称：" + dataBean.getSiteName());
            usbDriver.write(PrintCmd.getTextCmd(TempSb.toString(), 0));

            // 1.1恢复打印机初始状态
            usbDriver.write(PrintCmd.getResetCmd());
            // 2.1 设置布局
            usbDriver.write(PrintCmd.getAlignmentCmd(1));
            // A 48-character divider, printed centered.
            TempSb = new StringBuilder("------------------------------------------------");
            usbDriver.write(PrintCmd.getTextCmd(TempSb.toString(), 0));
            usbDriver.write(PrintCmd.getAlignmentCmd(0));

            usbDriver.write(PrintCmd.getLeftMarginCmd(60) /*左边距*/);
            TempSb = new StringBuilder("前方还有【" + dataBean.getWaitNum()/*等待人数*/ + "】位用户等待");
            usbDriver.write(PrintCmd.getTextCmd(TempSb.toString(), 0));
            usbDriver.write(PrintCmd.getFeedLinesCmd(1));
            // 1.1恢复打印机初始状态
            usbDriver.write(PrintCmd.getResetCmd());
            usbDriver.write(PrintCmd.getBoldCmd(1));
            TempSb = new StringBuilder(dataBean.getEndTip());
            usbDriver.write(PrintCmd.getTextCmd(TempSb.toString(), 0));
            // 3 走纸 切纸
            usbDriver.write(PrintCmd.getFeedLinesCmd(5));
            usbDriver.write(PrintCmd.getCutPaperCmd(1));

            emitter.onNext(JsonUtil.result("打印结束", 0));
        } catch (Exception e) {
            emitter.onNext(JsonUtil.failure(e.getMessage()));
        }
    }

    /**
     * Dispatches on m_iFunID. A null driver returns before any emission, so the subscriber gets no
     * result. Exceptions outside the job methods are only logged.
     */
    @Override
    public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
        try {
            if (usbDriver == null) {
                return;
            }
            switch (dataBean.m_iFunID) {
                case 0: {
                    queryPrinterStatus(emitter);
                    break;
                }
                case 1: {
                    printQueueTicket(emitter);
                    break;
                }
                case 2: {
                    printLines(emitter);
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            YZJLog.error(logTag, e.getMessage());
        }
    }

}
