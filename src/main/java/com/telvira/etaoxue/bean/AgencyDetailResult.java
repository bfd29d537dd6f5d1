/*
 * Groups an agency's detail: business data, introduction, a page of comments and its courses.
 */
package com.telvira.etaoxue.bean;

import java.util.ArrayList;
import java.util.List;

public class AgencyDetailResult {
    public TrainingBusiness training;
    public Introduction introduction;
    public CommentList commentList;
    public List<CauseInfo> causes=new ArrayList<CauseInfo>();

    /**
     * Non-static inner class, so each instance holds its enclosing result.
     */
    public class CommentList extends PageResponse{
       public List<Comments> comments=new ArrayList<Comments>();
    }
}
