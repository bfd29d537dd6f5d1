/*
 * Detail of one course request: the requesting user, the request, a status string and a response
 * count.
 */
package com.telvira.etaoxue.bean;

import java.util.ArrayList;
import java.util.List;

public class MarketDetailResponse {
    public User user;
    public CauseRequest causeRequest;

    public String status;
    public int responseCount;

    /**
     * Same shape as JiekeResponse's request, plus a remark, voice remark and attached images.
     */
    public class CauseRequest {
        public int casRequestId;
        public String casRequestTime;
        public String casRequestType;
        public String casRequestClass;
        public String casRequestContent;
        public String casRequestRemark;
        public String casRequestCity;
        public String casRequestFeel;
        public String casRequestVoiceRemark;
        public String createTime;
        /**
         * Empty by default, so reads find no images rather than null.
         */
        public List<Img> resource = new ArrayList<Img>();

    }


}
