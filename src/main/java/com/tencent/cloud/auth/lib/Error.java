/*
 * Chained error value whose code is an ErrorCode that pairs a number with a name, plus an optional
 * message and cause. The array-based of overloads map a number to a constant through findCode,
 * falling back to an undefined code that keeps the number; the other overloads wrap a given code.
 * Construction rejects a null code and, when the code's class is an enum, throws if two constants
 * share a codeValue. getErrorChain renders the code, the message and the cause's chain
 * recursively, and isSucceed holds only for code value 0.
 */
package com.tencent.cloud.auth.lib;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

public class Error {
    private final ErrorCode mCode;
    private final String mMsg;
    private final Error mCause;

    interface ErrorCode {
        int codeValue();

        String codeName();
    }

    /**
     * Hands out one shared placeholder Error whose code value is -1 and whose name and message are
     * both EMPTY_ERROR; AuthApi attaches it as the cause of every response.
     */
    static class EmptyErrorHolder {
        private static final Error EMPTY = Error.of(new ErrorCode() {
            @Override
            public int codeValue() {
                return -1;
            }

            @Override
            public String codeName() {
                return "EMPTY_ERROR";
            }
        }, "EMPTY_ERROR", null);
        Error empty = EMPTY;
    }

    static Error of(ErrorCode[] codes, int codeValue, String msg, Error cause) {
        return of(findCode(codes, codeValue), msg, cause);
    }

    private Error(@NonNull ErrorCode code, String msg, Error cause) {
        if (code == null) {
            throw new NullPointerException("Error.code can not be null");
        }
        // getEnumConstants returns null for non-enum classes such as the anonymous ErrorCodes, and
        // the check then skips them; for an enum, every construction rescans all its constants.
        Class clazz = code.getClass();
        ErrorCode[] enums = (ErrorCode[]) clazz.getEnumConstants();
        checkedDuplicateCodeValue(enums);

        mCode = code;
        mMsg = msg;
        mCause = cause;
    }

    static Error of(ErrorCode[] codes, int code, String msg) {
        return of(findCode(codes, code), msg);
    }

    static Error of(ErrorCode[] codes, int code, Error cause) {
        return of(findCode(codes, code), cause);
    }

    static Error of(ErrorCode[] codes, int code) {
        return of(findCode(codes, code));
    }

    private static Error of(@NonNull ErrorCode code, String msg, Error cause) {
        return new Error(code, msg, cause);
    }

    private static Error of(@NonNull ErrorCode code, String msg) {
        return new Error(code, msg, null);
    }

    static Error of(@NonNull ErrorCode code, Error cause) {
        return new Error(code, null, cause);
    }

    static Error of(@NonNull ErrorCode code) {
        return new Error(code, null, null);
    }

    /**
     * Arrays with fewer than two entries pass; otherwise the first constant whose value was
     * already seen throws a RuntimeException that names it, so values 0, 1, 1 fail on the third
     * entry.
     */
    private static void checkedDuplicateCodeValue(ErrorCode[] enums) {
        if (enums != null && enums.length >= 2) {
            Set<Integer> nums = new HashSet<>(enums.length);
            for (ErrorCode e : enums) {
                boolean success = nums.add(e.codeValue());
                if (!success) {
                    throw new RuntimeException("枚举类 " + e.codeName() + " 的 codeValue 重复, 请检查代码");
                }
            }
        }
    }

    /**
     * Returns the first constant whose codeValue equals code, after the duplicate check; for an
     * unknown value such as 42, the fallback keeps 42 and takes its name from the first entry's
     * class plus .UNDEFINE_ERROR.
     */
    private static ErrorCode findCode(ErrorCode[] enums, int code) {
        checkedDuplicateCodeValue(enums);

        for (ErrorCode e : enums) {
            if (e.codeValue() == code) {
                return e;
            }
        }

        // Fallback for values that no constant defines
        return new ErrorCode() {
            @Override
            public String codeName() {
                return enums[0].getClass().getSimpleName() + ".UNDEFINE_ERROR";
            }

            @Override
            public int codeValue() {
                return code;
            }
        };
    }

    /**
     * Formats the code as name(value), for example EMPTY_ERROR(-1).
     */
    public String getCode() {
        return mCode.codeName() + "(" + mCode.codeValue() + ")";
    }

    public int getCodeNumber() {
        return mCode.codeValue();
    }

    /**
     * The message is bracketed only when non-empty, and the cause follows on a new tab-indented
     * line after <<, so chains nest through toString, for example X(3)[bad] then <<
     * EMPTY_ERROR(-1)[EMPTY_ERROR].
     */
    public String getErrorChain() {
        StringBuilder errorBody = new StringBuilder();

        errorBody.append(getCode());

        if (mMsg != null && ! mMsg.isEmpty()) {
            errorBody.append("[");
            errorBody.append(mMsg);
            errorBody.append("]");
        }

        if (mCause != null) {
            errorBody.append("\n\t<< ");
            errorBody.append(mCause.toString());
        }

        return errorBody.toString();
    }

    public boolean isNetWorkErr() {
        return mCode.codeValue() == -111;
    }

    public boolean isSucceed() {
        return mCode.codeValue() == 0;
    }

    @Override
    public String toString() {
        return getErrorChain();
    }
}
