package com.galvonex.domain;

/**
 * The answer to a request to follow a CRM customer: whether the user already follows it, or the
 * approver (oid and person id) and the card message to send to the approver. Parsed from the
 * server's JSON by field name.
 */
public class CRMApplyFollow {
    private boolean hasFollowed;
    private String approvalOid;
    private String approvalPId;
    private ApplyMsgInfo applyMsgInfo;

    public boolean isHasFollowed() {
        return hasFollowed;
    }

    public String getApprovalOid() {
        return approvalOid;
    }

    public String getApprovalPId() {
        return approvalPId;
    }

    public ApplyMsgInfo getApplyMsgInfo() {
        return applyMsgInfo;
    }

    /**
     * The light-app card sent to the approver.
     */
    public static class ApplyMsgInfo {
        private String appId;
        private String urlParam;
        private String title;
        private String content;
        private String logoUrl;

        public String getAppId() {
            return appId;
        }

        public String getUrlParam() {
            return urlParam;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getLogoUrl() {
            return logoUrl;
        }
    }
}
