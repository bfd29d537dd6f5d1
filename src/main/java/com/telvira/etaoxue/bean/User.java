/*
 * Serializable user profile: thumbnail, names, sign, relation, type, id, phone, sex and huanxinId.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;

public class User  implements Serializable{
    public String userThumb;
    public String userName;
    public String userSign;
    public String userRelation;
    public String userType;
    public int userId;
    public String mobilePhoneNo;
    public String userSex;
    public String userNickName;
    public String huanxinId;
}
