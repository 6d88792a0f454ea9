/*
 * Builds the JSON text command frames sent over the recognition websocket. A frame holds a command
 * name and an optional Params object that the first parameter setter creates lazily. toJsonString
 * nests the params under "params" then "asr", so createStart yields command "start" with language
 * cn, channel 1, encoding opus, punctuate true and sampleRate 16000. createEnd has no params and
 * serializes to {"command":"end"}. Setters return this so calls can be chained.
 */
package com.oppo.speech.recognize;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @packgename com.oppo.speech.recognize
 */

public class AsrCommandDataFrame {
    private String command;
    private Params params;

    /**
     * The static accessors take the instance explicitly; the outer class creates it through
     * ensureParams before any write.
     */
    private static class Params {
        private String language;
        private int channel;
        private String encoding;
        private boolean punctuate;
        private int sampleRate;
        private String requestId;

        static void setChannel(Params params, int channel) {
            params.channel = channel;
        }

        static void setEncoding(Params params, String encoding) {
            params.encoding = encoding;
        }

        static void setLanguage(Params params, String language) {
            params.language = language;
        }

        static void setPunctuate(Params params, boolean punctuate) {
            params.punctuate = punctuate;
        }

        static void setSampleRate(Params params, int sampleRate) {
            params.sampleRate = sampleRate;
        }

        /**
         * Lets toJsonSafely be called where no JSONException is declared; toJsonString's catch
         * still sees the exception and returns "" for it.
         */
        static JSONObject toJsonSafely(Params params) {
            try {
                return params.toJson();
            } catch (JSONException e) {
                throw Params.<RuntimeException>rethrowUnchecked(e);
            }
        }

        /**
         * In org.json, put with a null value removes the key, so String fields left null, such as
         * requestId, which has no setter here, are omitted. The ints and the boolean default to 0
         * and false and are always written.
         */
        private JSONObject toJson() throws JSONException {
            JSONObject object = new JSONObject();
            object.put("language", language);
            object.put("channel", channel);
            object.put("encoding", encoding);
            object.put("punctuate", punctuate);
            object.put("sampleRate", sampleRate);
            object.put("requestId", requestId);
            return object;
        }

        // Rethrows the original exception without wrapping, so callers can still catch JSONException
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Creates Params only on first use, which is what keeps createEnd frames free of a params
     * object.
     */
    private void ensureParams() {
        if (params == null) {
            params = new Params();
        }
    }

    public static AsrCommandDataFrame createEnd() {
        AsrCommandDataFrame dataFrame = new AsrCommandDataFrame();
        dataFrame.setCommand("end");
        return dataFrame;
    }

    public static AsrCommandDataFrame createStart() {
        AsrCommandDataFrame dataFrame = new AsrCommandDataFrame();
        dataFrame.setCommand("start")
                .setLanguage("cn")
                .setChannel(1)
                .setEncoding("opus")
                .setPunctuate(true)
                .setSampleRate(16000);
        return dataFrame;
    }

    private JSONObject buildParamsJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("asr", Params.toJsonSafely(params));
        return object;
    }

    public String toJsonString() {
        // A frame without a command serializes to "" rather than JSON, and any JSONException also
        // yields "".
        if (command == null) {
            return "";
        }
        try {
            JSONObject object = new JSONObject();
            object.put("command", command);
            // params is checked before buildParamsJson because toJsonSafely would dereference a
            // null Params.
            if (params != null) {
                JSONObject params = buildParamsJson();
                object.put("params", params);
            }
            return object.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public AsrCommandDataFrame setChannel(int channel) {
        ensureParams();
        Params.setChannel(this.params, channel);
        return this;
    }

    public AsrCommandDataFrame setCommand(String command) {
        this.command = command;
        return this;
    }

    public AsrCommandDataFrame setEncoding(String encoding) {
        ensureParams();
        Params.setEncoding(this.params, encoding);
        return this;
    }

    public AsrCommandDataFrame setLanguage(String language) {
        ensureParams();
        Params.setLanguage(this.params, language);
        return this;
    }

    public AsrCommandDataFrame setPunctuate(boolean punctuate) {
        ensureParams();
        Params.setPunctuate(this.params, punctuate);
        return this;
    }

    public AsrCommandDataFrame setSampleRate(int sampleRate) {
        ensureParams();
        Params.setSampleRate(this.params, sampleRate);
        return this;
    }
}
