/*
 * One user comment with author, text, score, a praise count and commentPraised.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;

public class Comments implements Serializable{
    public int commentId;
    public int userId;
    public String userName;
    public String userThumb;
    public String comment;
    public int commentScore;
    public int commentPraise;
    public int commentPraised;
}
