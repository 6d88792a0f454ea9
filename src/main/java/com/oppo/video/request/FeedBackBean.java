/*
 * Carries one call feedback form: an int rating, one int flag per problem (camera, mic, echo,
 * noise, freeze, lag), a free-text comment and an id. It serves both as the submitQuestionnaire
 * body and as the source for tracking, where a flag counts only when it equals 1.
 */
package com.oppo.video.request;

public class FeedBackBean {

    /**
     * feedbackId has a setter but no getter in this class.
     */
    private String feedbackId;
    /**
     * Tracking treats a rating of 0 as the only positive value.
     */
    private int rating;
    private int cameraIssue;
    private int micIssue;
    private int echoIssue;
    private int noiseIssue;
    private int freezeIssue;
    private int lagIssue;
    private String comment;

    public int getRating() {
        return rating;
    }

    public int getFreezeIssue() {
        return freezeIssue;
    }

    public int getLagIssue() {
        return lagIssue;
    }

    public int getNoiseIssue() {
        return noiseIssue;
    }

    public int getEchoIssue() {
        return echoIssue;
    }

    public String getComment() {
        return comment;
    }

    public int getMicIssue() {
        return micIssue;
    }

    public int getCameraIssue() {
        return cameraIssue;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setFreezeIssue(int freezeIssue) {
        this.freezeIssue = freezeIssue;
    }

    public void setLagIssue(int lagIssue) {
        this.lagIssue = lagIssue;
    }

    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }

    public void setNoiseIssue(int noiseIssue) {
        this.noiseIssue = noiseIssue;
    }

    public void setEchoIssue(int echoIssue) {
        this.echoIssue = echoIssue;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setMicIssue(int micIssue) {
        this.micIssue = micIssue;
    }

    public void setCameraIssue(int cameraIssue) {
        this.cameraIssue = cameraIssue;
    }
}
