/*
 * Holds a string of '0' and '1' characters and answers whether a position holds 1; null, empty or
 * non-matching input is stored as "", so every query then returns false.
 */
package com.galvonex.utils;

/**
 * 由「01」组成的String，判断其某位是否为1
 */
public class BitStringParser {
    private final String bitString;

    public BitStringParser(String bitString) {
        if (bitString == null || bitString.isEmpty()) {
            this.bitString = "";
            return;
        }
        if (!PatternUtils.matches("[01]+", bitString)) {
            this.bitString = "";
            return;
        }
        this.bitString = bitString;
    }

    /**
     * 判断指定位是否为1，位序从1开始、自右向左
     */
    public boolean isBitSet(int index) {

        if (bitString.isEmpty() || index < 1 || index > bitString.length()) {
            return false;
        }

        // Position 1 is the rightmost character: for "0101", index 1 reads charAt(3) = '1' and
        // index 2 reads charAt(2) = '0'.
        int bitIndex = bitString.length() - index; // 反向索引计算
        return bitString.charAt(bitIndex) == '1';
    }

    @Override
    public String toString() {
        return String.format("BitStringParser{bitString='%s', length=%d}",
                bitString, bitString.length());
    }
}
