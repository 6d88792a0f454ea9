/*
 * File categories, each paired with a string that getValue returns. Up to UNKNOWN the strings
 * equal the constant names. In the later group they differ, as lowercase words or, for MARKDOWN,
 * "MD", so name() and getValue() do not agree for those constants.
 */
package com.galvonex.utils;

/**
 * 文件类型
 */
public enum YZJFileType {

    ZIP("ZIP"),
    IMAGE("IMAGE"),
    PS("PS"),
    VIDEO("VIDEO"),
    AUDIO("AUDIO"),
    WORD("WORD"),
    EXCEL("EXCEL"),
    PPT("PPT"),
    PDF("PDF"),
    TEXT("TEXT"),
    NUMBERS("NUMBERS"),
    PAGES("PAGES"),
    KEYNOTE("KEYNOTE"),
    SKETCH("SKETCH"),
    AXURE("AXURE"),
    HTML("HTML"),
    CAD("CAD"),
    CORELDRAW("CORELDRAW"),
    VISIO("VISIO"),
    FLASH("FLASH"),
    JAVA("JAVA"),
    AE("AE"),
    AI("AI"),
    _3DMAX("_3DMAX"),
    FOLDER("FOLDER"),
    UNKNOWN("UNKNOWN"),

    SHI_MO_NEW_DOC("newdoc"),
    MARKDOWN("MD"),
    SHI_MO_MO_DOC("modoc"),
    SHI_MO_MO_SHEET("mosheet"),
    SHI_MO_PRESENTATION("presentation"),
    SHI_MO_BOARD("board"),
    SHI_MO_MIND_MAP("mindmap"),
    SHI_MO_FORM("form"),
    SHI_MO_FOLDER("folder"),
    SHI_MO_IMG("img"),
    SHI_MO_FILE("file");

    private String _value;

    YZJFileType(String value) {
        _value = value;
    }

    public String getValue() {
        return _value;
    }

}
