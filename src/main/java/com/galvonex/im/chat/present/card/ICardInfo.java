/*
 * Read-only accessors a card message exposes: its ids, template, JSON body, and creation and
 * update times.
 */
package com.galvonex.im.chat.present.card;

public interface ICardInfo{
    long getCardUpdateJsonTime();

    long getCardCreateTime();

    String getCardId();

    String getMsgId();

    String getCardJson();

    String getTemplateName();

    String getTemplateId();
}
