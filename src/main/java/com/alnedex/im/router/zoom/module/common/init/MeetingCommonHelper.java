/*
 * A single shared instance holds one host-supplied implementation per capability and the sets of
 * registered meeting-kind handlers. The host wires it through chained setters, e.g.
 * getInstance().setChat(c).setShare(s).addNormalScheme(n), and meeting code reads the same
 * instance later. Each setter overwrites the previous value, so the last call wins. A getter
 * returns null until its setter has run. The three sets are created once and never replaced, so a
 * reference kept by a caller stays current.
 */
package com.alnedex.im.router.zoom.module.common.init;

import com.alnedex.im.router.zoom.module.common.init.biz.IMeetingChatScheme;
import com.alnedex.im.router.zoom.module.common.init.biz.IMeetingNormalScheme;
import com.alnedex.im.router.zoom.module.common.init.biz.ITip;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Holds what the host app hands the meeting module (person pickers, chat, sharing, permissions...)
 * and the meeting kinds registered with it (their schemes and in-progress tips).
 */
public class MeetingCommonHelper {

    /**
     * Built eagerly when the class loads, so getInstance needs no locking and every caller gets
     * this same object.
     */
    private static final MeetingCommonHelper INSTANCE = new MeetingCommonHelper();

    /**
     * Capability slots start as null; passing null to a setter clears a slot again.
     */
    private ISelectPerson selectPerson;
    private IPerson person;
    private IMeetingMute meetingMute;
    private IGroupPersonSize groupPersonSize;
    private IRing ring;
    private IChat chat;
    private IApp app;
    private IShare share;
    private ILightApp lightApp;
    private ISelectFile selectFile;
    private IUPMDelegate upmDelegate;

    /**
     * Copy-on-write sets: each add copies the backing array, and an iteration walks the snapshot
     * taken when it began. Handlers registered during a scan are not seen by that scan and cause
     * no ConcurrentModificationException. Adding an equal handler twice keeps one entry.
     */
    private final Set<IMeetingChatScheme> meetingChatSchemes = new CopyOnWriteArraySet<>();
    private final Set<IMeetingNormalScheme> normalSchemes = new CopyOnWriteArraySet<>();
    private final Set<ITip> tips = new CopyOnWriteArraySet<>();

    public static MeetingCommonHelper getInstance() {
        return INSTANCE;
    }

    public MeetingCommonHelper setSelectPerson(ISelectPerson selectPerson) {
        this.selectPerson = selectPerson;
        return this;
    }

    public ISelectPerson getSelectPerson() {
        return selectPerson;
    }

    public MeetingCommonHelper setPerson(IPerson person) {
        this.person = person;
        return this;
    }

    public IPerson getPerson() {
        return person;
    }

    public MeetingCommonHelper setMeetingMute(IMeetingMute meetingMute) {
        this.meetingMute = meetingMute;
        return this;
    }

    public IMeetingMute getMeetingMute() {
        return meetingMute;
    }

    public MeetingCommonHelper setGroupPersonSize(IGroupPersonSize groupPersonSize) {
        this.groupPersonSize = groupPersonSize;
        return this;
    }

    public IGroupPersonSize getGroupPersonSize() {
        return groupPersonSize;
    }

    public MeetingCommonHelper setRing(IRing ring) {
        this.ring = ring;
        return this;
    }

    public MeetingCommonHelper setChat(IChat chat) {
        this.chat = chat;
        return this;
    }

    public IChat getChat() {
        return chat;
    }

    public MeetingCommonHelper setApp(IApp app) {
        this.app = app;
        return this;
    }

    public MeetingCommonHelper setShare(IShare share) {
        this.share = share;
        return this;
    }

    public MeetingCommonHelper setLightApp(ILightApp lightApp) {
        this.lightApp = lightApp;
        return this;
    }

    public MeetingCommonHelper setSelectFile(ISelectFile selectFile) {
        this.selectFile = selectFile;
        return this;
    }

    public MeetingCommonHelper setUPMDelegate(IUPMDelegate upmDelegate) {
        this.upmDelegate = upmDelegate;
        return this;
    }

    public IUPMDelegate getUPMDelegate() {
        return upmDelegate;
    }

    /**
     * Null is dropped here rather than stored, so code iterating the set never meets a null
     * handler; addChatScheme does the same.
     */
    public MeetingCommonHelper addNormalScheme(IMeetingNormalScheme scheme) {
        if (scheme != null) {
            normalSchemes.add(scheme);
        }
        return this;
    }

    public MeetingCommonHelper addChatScheme(IMeetingChatScheme scheme) {
        if (scheme != null) {
            meetingChatSchemes.add(scheme);
        }
        return this;
    }

    /**
     * Returns the live set, not a copy, so additions or removals made through it change the
     * registry itself.
     */
    public Set<IMeetingNormalScheme> getNormalSchemes() {
        return normalSchemes;
    }

    public Set<IMeetingChatScheme> getMeetingChatSchemes() {
        return meetingChatSchemes;
    }

    /**
     * tips has no add method here, so it is filled only through the set returned by this getter.
     */
    public Set<ITip> getTips() {
        return tips;
    }
}
