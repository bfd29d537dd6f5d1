/*
 * Pairs a user with one course request and a count of responses.
 */
package com.telvira.etaoxue.bean;

public class JiekeResponse {
    public User user;
    public CauseRequest causeRequest;

    public int responseCount;

    /**
     * Non-static inner class; each request holds its enclosing response.
     */
    public class CauseRequest {
        public int casRequestId;
        public String casRequestTime;
        public String casRequestType;
        public String casRequestClass;
        public String casRequestContent;
        public String casRequestCity;
        public String casRequestFeel;
        public String createTime;
    }
}
