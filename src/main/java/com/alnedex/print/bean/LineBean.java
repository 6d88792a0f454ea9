/*
 * Holds the settings and text for one printed line as a plain serializable bean, with a getter and
 * setter pair per field and no logic between them. Setters store any int exactly as given, with no
 * range check, and setting one field never changes another.
 */
package com.alnedex.print.bean;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * renaming fields changes it and breaks reading older serialized instances.
 */
public class LineBean implements Serializable {

  /**
   * Each int field through charSpace starts at -1, so a new bean reports -1 for these until its
   * setter is called.
   */
  private int type = -1;
  private int alignment = -1;//对齐方式
  private int leftMargin = -1;//左边距
  private int rightMargin = -1;//右边距
  private int iImme = -1;  //立即或缓存打印
  private int bold = -1;    //粗体
  private int textSizeW = -1; //文字宽放大尺寸
  private int textSizeH = -1; //文字高放大尺寸
  private int feedLine = -1;  //走纸距离
  private int lineSpace = -1;  //行间距
  private int charSpace = -1;  //字间距
  /**
   * Starts null; getContent returns null until setContent is called.
   */
  private String content;

  /**
   * Unlike the fields above, iLmargin and iRound default to 0, not -1; iMside starts at -1.
   */
  private int iLmargin;

  private int iMside = -1;

  private int iRound;

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getAlignment() {
    return alignment;
  }

  public void setAlignment(int alignment) {
    this.alignment = alignment;
  }

  public int getLeftMargin() {
    return leftMargin;
  }

  public void setLeftMargin(int leftMargin) {
    this.leftMargin = leftMargin;
  }

  public int getRightMargin() {
    return rightMargin;
  }

  public void setRightMargin(int rightMargin) {
    this.rightMargin = rightMargin;
  }

  public int getiImme() {
    return iImme;
  }

  public void setiImme(int iImme) {
    this.iImme = iImme;
  }

  public int getBold() {
    return bold;
  }

  public void setBold(int bold) {
    this.bold = bold;
  }

  public int getTextSizeW() {
    return textSizeW;
  }

  public void setTextSizeW(int textSizeW) {
    this.textSizeW = textSizeW;
  }

  public int getTextSizeH() {
    return textSizeH;
  }

  public void setTextSizeH(int textSizeH) {
    this.textSizeH = textSizeH;
  }

  public int getFeedLine() {
    return feedLine;
  }

  public void setFeedLine(int feedLine) {
    this.feedLine = feedLine;
  }

  public int getLineSpace() {
    return lineSpace;
  }

  public void setLineSpace(int lineSpace) {
    this.lineSpace = lineSpace;
  }

  public int getCharSpace() {
    return charSpace;
  }

  public void setCharSpace(int charSpace) {
    this.charSpace = charSpace;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public int getiLmargin() {
    return iLmargin;
  }

  public void setiLmargin(int iLmargin) {
    this.iLmargin = iLmargin;
  }

  public int getiMside() {
    return iMside;
  }

  public void setiMside(int iMside) {
    this.iMside = iMside;
  }

  public int getiRound() {
    return iRound;
  }

  public void setiRound(int iRound) {
    this.iRound = iRound;
  }

  @NonNull
  @Override
  public String toString() {
    // Delegates to Object.toString, so the result is the class name and identity hash code, never
    // the field values.
    return super.toString();
  }
}
