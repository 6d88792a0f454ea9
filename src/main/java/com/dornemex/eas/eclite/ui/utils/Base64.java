/*
 * Base64 codec over the standard alphabet with '+' and '/'. Decoding skips whitespace and control
 * characters before each four-character group, turns each character into six bits and writes up to
 * three bytes per group, stopping at the first '=' padding. Encoding turns each three-byte run
 * into four characters, adds CRLF after each full run of 15 groups (60 characters), and pads a
 * one- or two-byte tail with '='.
 */
package com.dornemex.eas.eclite.ui.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64 {

    /**
     * The base 64 alphabet
     */
    final static char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * decodeChar - convert alphabet (and =) to binary
     *
     * @return 0-63 on success ('=' gives 0); any other character throws a RuntimeException
     */
    static int decodeChar( char chr ) {
        if( chr >= 'A' && chr <= 'Z' )
            return chr - 'A';
        if( chr >= 'a' && chr <= 'z' )
            return chr - 'a' + 26;
        if( chr >= '0' && chr <= '9' )
            return chr - '0' + 26 + 26;

        switch( chr ) {
            case '+':
                return 62;
            case '/':
                return 63;
            case '=':
                return 0;
            default:
                throw new RuntimeException("unexpected code: " + chr);
        }

    }

    /**
     *
     *
     * 解码base64编码数据，将结果流输出到OutputStream out.
     *
     * @out out - destination stream
     * @in String - base64 formatted character string
     *
     */
    public static void decodeToStream( String s, OutputStream out ) throws IOException {
        int i = 0;
        int len = s.length();

        for( ;; ) {
            // Whitespace is skipped only between groups; a space inside a group reaches decodeChar
            // and throws, and fewer than four characters left makes charAt throw.
            while( i < len && s.charAt( i ) <= ' ' )
                i++;

            if( i == len )
                break;

            // Packs four 6-bit values into 24 bits: "TWFu" gives 19, 22, 5 and 46, so tri is
            // 5071214, which splits into the bytes 77, 97 and 110.
            int tri = ( decodeChar( s.charAt( i ) ) << 18 )
                    + ( decodeChar( s.charAt( i + 1 ) ) << 12 )
                    + ( decodeChar( s.charAt( i + 2 ) ) << 6 )
                    + ( decodeChar( s.charAt( i + 3 ) ) );

            out.write( ( tri >> 16 ) & 255 );
            // '=' in third place means the group held one byte, and '=' in fourth place means two;
            // either ends decoding, so anything after it is ignored.
            if( s.charAt( i + 2 ) == '=' )
                break;
            out.write( ( tri >> 8 ) & 255 );
            if( s.charAt( i + 3 ) == '=' )
                break;
            out.write( tri & 255 );

            i += 4;
        }

    }


    /**
     *
     * 解码base64编码数据，将结果作为字节数组返回。
     */
    public static byte[] decodeToBytes( String s ) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            decodeToStream( s, bos );
        }
        catch( IOException e ) {
            // ByteArrayOutputStream does not throw IOException on write, so this catch only
            // satisfies the checked signature.
            throw new RuntimeException();
        }

        return bos.toByteArray();
    }


    /**
     * 将binaryData编码为base64编码并将结果作为字符串返回
     */
    public static String encodeToString( byte[] binaryData ) {
        // Encodes the whole array into a new buffer.
        return encodeToBuffer( binaryData, 0, binaryData.length, null ).toString();
    }

    /**
     * 将binaryData编码为base64编码，将结果放入“append”中并返回
     */
    public static StringBuffer encodeToBuffer( byte[] binaryData, int binaryOffset,
                                               int binaryLen, StringBuffer append ) {
        if( append == null )
            append = new StringBuffer( binaryData.length * 3 / 2 );

        // Length rounded down to a multiple of 3: binaryLen 10 gives skip 9 and one leftover byte
        // handled after the loop.
        int skip = binaryLen - binaryLen % 3;

        // Each outer pass writes up to 15 groups; a full pass adds CRLF, so exactly 45 input bytes
        // end with a trailing CRLF.
        for( int i = binaryOffset; i <= binaryOffset + skip - 3; ) {
            int j = 0;
            for( ; i <= binaryOffset + skip - 3 && j < 15; j++, i += 3 ) {
                int one = ( ( binaryData[i] & 0xFF ) << 16 )
                        | ( ( binaryData[i + 1] & 0xFF ) << 8 )
                        | ( binaryData[i + 2] & 0xFF );

                append.append( ALPHABET[( one >> 18 ) & 63] );
                append.append( ALPHABET[( one >> 12 ) & 63] );
                append.append( ALPHABET[( one >> 6 ) & 63] );
                append.append( ALPHABET[one & 63] );
            }

            // line break only after every full run of 15 groups
            if( j == 15 )
                append.append( "\r\n" );
        }

        // The offsets cancel, so this tests for two leftover bytes: binaryLen 11 gives skip 9,
        // producing three characters and one '='.
        if( binaryOffset + skip == binaryOffset + binaryLen - 2 ) {
            int one = ( ( binaryData[binaryOffset + skip] & 0xFF ) << 16 )
                    | ( ( binaryData[binaryOffset + skip + 1] & 0xFF ) << 8 );

            append.append( ALPHABET[( one >> 18 ) & 63] );
            append.append( ALPHABET[( one >> 12 ) & 63] );
            append.append( ALPHABET[( one >> 6 ) & 63] );
            append.append( "=" );
        }
        else if( binaryOffset + skip == binaryOffset + binaryLen - 1 ) {
            // One leftover byte yields two characters followed by "==".
            int one = ( ( binaryData[binaryOffset + skip] & 0xFF ) << 16 );

            append.append( ALPHABET[( one >> 18 ) & 63] );
            append.append( ALPHABET[( one >> 12 ) & 63] );
            append.append( "==" );
        }

        return append;
    }
}
