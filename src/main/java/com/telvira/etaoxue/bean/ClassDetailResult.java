/*
 * Serializable detail of one course: the course, its introduction, agency, a page of comments, and
 * a content outline of titled sections, each holding sub-items.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassDetailResult implements Serializable{

    public Cause cause;
    public Introduction introduction;
    public TrainingBusiness training;
    public CommentList commentList;
    public List<CauseContent> causeContent=new ArrayList<CauseContent>();

    /**
     * These inner classes are non-static, so serializing one also writes its enclosing object.
     */
    public class CommentList extends PageResponse implements Serializable{
        public List<Comments> comments=new ArrayList<Comments>();
    }
    public class Cause implements Serializable{
        public int causeId;
        public String causeThumb;
        public String causeName;
        public  int classHours;
        public  String startTime;
        public  String endTime;
        /**
         * Price is a long here, while CauseInfo keeps a double.
         */
        public  long causePrice;
        public  String[] tags;
    }
    public class CauseContent implements Serializable{
        public String causeContTitle;
        public List<SubCauseConts> subCauseConts=new ArrayList<SubCauseConts>();

        public class SubCauseConts implements Serializable{
            public String causeContDescript;
            public String causeContTitle;
        }
    }

}
