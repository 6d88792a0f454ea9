package com.galvonex.im.cardkit;

/**
 * The content of an interactive card: its json, the time that json was last updated, and whether
 * the card must be fetched again from the server (needUpdate 1) or not (0).
 */
public class CardInfo {
    public String cardJson;
    public long cardJsonUpdateTime;
    public int needUpdate;

    public CardInfo() {
    }

    public CardInfo(String cardJson, long cardJsonUpdateTime, int needUpdate) {
        this.cardJson = cardJson;
        this.cardJsonUpdateTime = cardJsonUpdateTime;
        this.needUpdate = needUpdate;
    }
}
