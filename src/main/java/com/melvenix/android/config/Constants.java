/*
 * Resolves localized display labels through FlutterMultiLangModel.getFormattedText, each with null
 * as the second argument, and keeps them in static final fields next to three plain choose-type
 * codes. Every label call runs once, during class initialization on first use of Constants. The
 * stored strings therefore reflect the language in effect at that moment and are not recomputed
 * afterwards. In each of the three arrays, the element order defines the index of every label.
 */
package com.melvenix.android.config;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;

/**
 * 常量
 */
public class Constants {

    /**
     * The authentication types EnterpriseAuthTypeActivity offers, handed to
     * EnterpriseAuthInputActivity as its choose_type extra: a company, an institution, another
     * organisation.
     */
    public static final String CHOOSE_TYPE_ENTERPRISE = "enterprise";
    public static final String CHOOSE_TYPE_NAVORG = "navorg";
    public static final String CHOOSE_TYPE_ORGANIZATION = "organization";

    /**
     * Single labels resolved at class load; each key is looked up with no format arguments.
     */
    public static final String enterpriseImLabel = FlutterMultiLangModel.getFormattedText("enterprise_im", null);
    public static final String institutionsLabel = FlutterMultiLangModel.getFormattedText("institutions_ext", null);

    public static final String otherOrgLabel = FlutterMultiLangModel.getFormattedText("other_org_ext", null);
    /**
     * Ten industry labels, indices 0 to 9: three keys with the _ext suffix followed by industry_1
     * through industry_7.
     */
    public static final String[] industryLabels = {
            FlutterMultiLangModel.getFormattedText("it_industry_ext", null),
            FlutterMultiLangModel.getFormattedText("financial_industry_ext", null),
            FlutterMultiLangModel.getFormattedText("pro_industry_ext", null),
            FlutterMultiLangModel.getFormattedText("industry_1", null),
            FlutterMultiLangModel.getFormattedText("industry_2", null),
            FlutterMultiLangModel.getFormattedText("industry_3", null),
            FlutterMultiLangModel.getFormattedText("industry_4", null),
            FlutterMultiLangModel.getFormattedText("industry_5", null),
            FlutterMultiLangModel.getFormattedText("industry_6", null),
            FlutterMultiLangModel.getFormattedText("industry_7", null)};
    /**
     * Eleven labels, indices 0 to 10, one per key sydw_1 through sydw_11 in order.
     */
    public static final String[] unitTypeLabels = {
            FlutterMultiLangModel.getFormattedText("sydw_1", null),
            FlutterMultiLangModel.getFormattedText("sydw_2", null),
            FlutterMultiLangModel.getFormattedText("sydw_3", null),
            FlutterMultiLangModel.getFormattedText("sydw_4", null),
            FlutterMultiLangModel.getFormattedText("sydw_5", null),
            FlutterMultiLangModel.getFormattedText("sydw_6", null),
            FlutterMultiLangModel.getFormattedText("sydw_7", null),
            FlutterMultiLangModel.getFormattedText("sydw_8", null),
            FlutterMultiLangModel.getFormattedText("sydw_9", null),
            FlutterMultiLangModel.getFormattedText("sydw_10", null),
            FlutterMultiLangModel.getFormattedText("sydw_11", null)};
    /**
     * Ten labels, indices 0 to 9, one per key else_1 through else_10 in order.
     */
    public static final String[] otherLabels = {
            FlutterMultiLangModel.getFormattedText("else_1", null),
            FlutterMultiLangModel.getFormattedText("else_2", null),
            FlutterMultiLangModel.getFormattedText("else_3", null),
            FlutterMultiLangModel.getFormattedText("else_4", null),
            FlutterMultiLangModel.getFormattedText("else_5", null),
            FlutterMultiLangModel.getFormattedText("else_6", null),
            FlutterMultiLangModel.getFormattedText("else_7", null),
            FlutterMultiLangModel.getFormattedText("else_8", null),
            FlutterMultiLangModel.getFormattedText("else_9", null),
            FlutterMultiLangModel.getFormattedText("else_10", null)};
}
