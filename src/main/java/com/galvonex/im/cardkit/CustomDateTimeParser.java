/*
 * One regex pass over the text: each token's time is parsed with java.time, turned into a Date and
 * formatted by a java.text.DateFormat style picked from the token kind and hint, while the text
 * between tokens is copied unchanged.
 */
package com.galvonex.im.cardkit;

import java.text.DateFormat;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Expands the date/time tokens of a card text, {{DATE(iso-time[, COMPACT|SHORT|LONG])}} and
 * {{TIME(iso-time)}}, into the date or time in the given locale. A token whose time cannot be read
 * is left as it is.
 */
public class CustomDateTimeParser {

    /**
     * Group 1 is the kind, group 2 the time with its spaces trimmed by the lazy match, group 3 the
     * optional hint; the time cannot hold a comma or a closing parenthesis, and a hint on TIME is
     * matched but not used.
     */
    private static final Pattern TOKEN = Pattern.compile(
            "\\{\\{(DATE|TIME)\\(\\s*([^,)]+?)\\s*(?:,\\s*(COMPACT|SHORT|LONG)\\s*)?\\)\\}\\}");

    private final Locale locale;

    public CustomDateTimeParser(Locale locale) {
        this.locale = locale;
    }

    public String parse(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        Matcher matcher = TOKEN.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // The whole token is the default, so a time that fails to parse falls through to the
            // append unchanged.
            String replacement = matcher.group();
            try {
                // OffsetDateTime.parse needs an offset or Z in the time, so a bare local time
                // throws and keeps the token.
                Date date = Date.from(OffsetDateTime.parse(matcher.group(2)).toInstant());
                DateFormat format;
                // TIME gives a SHORT time; COMPACT a SHORT date, LONG a FULL date, and SHORT or no
                // hint a MEDIUM date.
                if ("TIME".equals(matcher.group(1))) {
                    format = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
                } else if ("COMPACT".equals(matcher.group(3))) {
                    format = DateFormat.getDateInstance(DateFormat.SHORT, locale);
                } else if ("LONG".equals(matcher.group(3))) {
                    format = DateFormat.getDateInstance(DateFormat.FULL, locale);
                } else {
                    format = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
                }
                replacement = format.format(date);
            } catch (DateTimeParseException ignored) {
            }
            // quoteReplacement keeps a dollar sign or backslash in the formatted text literal
            // instead of reading it as a group reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
