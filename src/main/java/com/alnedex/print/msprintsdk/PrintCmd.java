package com.alnedex.print.msprintsdk;

import com.alnedex.print.util.StringUtil;

import java.io.ByteArrayOutputStream;

/**
 * ESC/POS commands of the USB ticket printer, and the meaning of its status replies.
 */
public class PrintCmd {

    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;
    private static final byte DLE = 0x10;
    private static final byte EOT = 0x04;
    private static final byte LF = 0x0A;

    /** Status codes reported by the parse methods (0: ready). */
    public static final int STATUS_OK = 0;
    public static final int STATUS_OFFLINE = 1;
    public static final int STATUS_COVER_OPEN = 2;
    public static final int STATUS_FEED_BUTTON = 3;
    public static final int STATUS_PAPER_STOP = 4;
    public static final int STATUS_CUTTER_ERROR = 5;
    public static final int STATUS_UNRECOVERABLE = 6;
    public static final int STATUS_AUTO_RECOVERABLE = 7;
    public static final int STATUS_PAPER_NEAR_END = 8;
    public static final int STATUS_PAPER_END = 9;

    /** ESC @: back to the printer's initial settings. */
    public static byte[] getResetCmd() {
        return new byte[]{ESC, 0x40};
    }

    /** ESC E n: bold on (1) or off (0). */
    public static byte[] getBoldCmd(int bold) {
        return new byte[]{ESC, 0x45, (byte) (bold == 1 ? 1 : 0)};
    }

    /** GS ! n: character width and height, each 1 to 8 times. */
    public static byte[] getTextSizeCmd(int width, int height) {
        int w = Math.max(1, Math.min(8, width)) - 1;
        int h = Math.max(1, Math.min(8, height)) - 1;
        return new byte[]{GS, 0x21, (byte) ((w << 4) | h)};
    }

    /** ESC a n: left (0), centre (1) or right (2). */
    public static byte[] getAlignmentCmd(int alignment) {
        return new byte[]{ESC, 0x61, (byte) Math.max(0, Math.min(2, alignment))};
    }

    /** GS L: left margin in dots. */
    public static byte[] getLeftMarginCmd(int dots) {
        return new byte[]{GS, 0x4C, (byte) (dots & 0xFF), (byte) ((dots >> 8) & 0xFF)};
    }

    /** ESC Q n: right margin in characters. */
    public static byte[] getRightMarginCmd(int chars) {
        return new byte[]{ESC, 0x51, (byte) chars};
    }

    /** ESC $: the print position from the start of the line, in dots. */
    public static byte[] getLeftSpacingCmd(int dots) {
        return new byte[]{ESC, 0x24, (byte) (dots & 0xFF), (byte) ((dots >> 8) & 0xFF)};
    }

    /** ESC 3 n: line spacing in dots. */
    public static byte[] getLineSpaceCmd(int dots) {
        return new byte[]{ESC, 0x33, (byte) dots};
    }

    /** ESC SP n: spacing right of each character, in dots. */
    public static byte[] getCharSpaceCmd(int dots) {
        return new byte[]{ESC, 0x20, (byte) dots};
    }

    /**
     * The text in the printer's encoding.
     *
     * @param immediate 0 ends the line (prints it at once); otherwise the text stays in the line
     *                  buffer until a feed
     */
    public static byte[] getTextCmd(String text, int immediate) {
        byte[] bytes = StringUtil.toCodeData(text);
        if (immediate != 0) {
            return bytes;
        }
        byte[] line = new byte[bytes.length + 1];
        System.arraycopy(bytes, 0, line, 0, bytes.length);
        line[bytes.length] = LF;
        return line;
    }

    /** ESC d n: prints the buffer and feeds n lines. */
    public static byte[] getFeedLinesCmd(int lines) {
        return new byte[]{ESC, 0x64, (byte) lines};
    }

    /** GS V m: full (0) or partial (1) cut. */
    public static byte[] getCutPaperCmd(int mode) {
        return new byte[]{GS, 0x56, (byte) (mode == 0 ? 0 : 1)};
    }

    /**
     * A QR code of data: left margin in dots, module size (1 to 16 dots) and error correction
     * level (0 L, 1 M, 2 Q, 3 H).
     */
    public static byte[] getBarcodeCmd(byte[] data, int leftMargin, int moduleSize, int correction) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(getLeftMarginCmd(leftMargin), 0, 4);
        // GS ( k: model 2, module size, error correction, store the data, print it.
        out.write(new byte[]{GS, 0x28, 0x6B, 4, 0, 0x31, 0x41, 0x32, 0}, 0, 9);
        out.write(new byte[]{GS, 0x28, 0x6B, 3, 0, 0x31, 0x43, (byte) Math.max(1, Math.min(16, moduleSize))}, 0, 8);
        out.write(new byte[]{GS, 0x28, 0x6B, 3, 0, 0x31, 0x45, (byte) (0x30 + Math.max(0, Math.min(3, correction)))}, 0, 8);
        int length = data.length + 3;
        out.write(new byte[]{GS, 0x28, 0x6B, (byte) (length & 0xFF), (byte) ((length >> 8) & 0xFF), 0x31, 0x50, 0x30}, 0, 8);
        out.write(data, 0, data.length);
        out.write(new byte[]{GS, 0x28, 0x6B, 3, 0, 0x31, 0x51, 0x30}, 0, 8);
        return out.toByteArray();
    }

    /** DLE EOT 1..4: the printer, offline, error and paper sensor status. */
    public static byte[] getFirstStatusCmd() {
        return new byte[]{DLE, EOT, 1};
    }

    public static byte[] getSecondStatusCmd() {
        return new byte[]{DLE, EOT, 2};
    }

    public static byte[] getThirdStatusCmd() {
        return new byte[]{DLE, EOT, 3};
    }

    public static byte[] getFourthStatusCmd() {
        return new byte[]{DLE, EOT, 4};
    }

    /** Printer status: bit 3 offline. */
    public static int parseFirstStatus(byte status) {
        return (status & 0x08) != 0 ? STATUS_OFFLINE : STATUS_OK;
    }

    /** Offline status: bit 2 cover open, bit 3 feed button, bit 5 stopped for paper end. */
    public static int parseSecondStatus(byte status) {
        if ((status & 0x04) != 0) {
            return STATUS_COVER_OPEN;
        }
        if ((status & 0x08) != 0) {
            return STATUS_FEED_BUTTON;
        }
        if ((status & 0x20) != 0) {
            return STATUS_PAPER_STOP;
        }
        return STATUS_OK;
    }

    /** Error status: bit 3 cutter, bit 5 unrecoverable, bit 6 auto-recoverable error. */
    public static int parseThirdStatus(byte status) {
        if ((status & 0x08) != 0) {
            return STATUS_CUTTER_ERROR;
        }
        if ((status & 0x20) != 0) {
            return STATUS_UNRECOVERABLE;
        }
        if ((status & 0x40) != 0) {
            return STATUS_AUTO_RECOVERABLE;
        }
        return STATUS_OK;
    }

    /** Paper sensor: bits 2-3 paper near its end, bits 5-6 paper out. */
    public static int parseFourthStatus(byte status) {
        if ((status & 0x60) != 0) {
            return STATUS_PAPER_END;
        }
        if ((status & 0x0C) != 0) {
            return STATUS_PAPER_NEAR_END;
        }
        return STATUS_OK;
    }

    public static String getStatusMessage(int status) {
        switch (status) {
            case STATUS_OK:
                return "打印机正常";
            case STATUS_OFFLINE:
                return "打印机脱机";
            case STATUS_COVER_OPEN:
                return "打印机上盖打开";
            case STATUS_FEED_BUTTON:
                return "正在按走纸键";
            case STATUS_PAPER_STOP:
                return "缺纸停止打印";
            case STATUS_CUTTER_ERROR:
                return "切刀错误";
            case STATUS_UNRECOVERABLE:
                return "不可恢复错误";
            case STATUS_AUTO_RECOVERABLE:
                return "可自动恢复错误";
            case STATUS_PAPER_NEAR_END:
                return "纸将尽";
            case STATUS_PAPER_END:
                return "缺纸";
            default:
                return "打印机状态未知";
        }
    }
}
