/*
 * Plain field holder for an agency profile: contact details, score, favRat, registration count and
 * image entries.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AgencyDataResponse implements Serializable {
    public int trainingBusinessId;
    public String trainingBusinessThumb;
    public String trainingCateName;
    public String trainingName;
    public String trainingAddress;
    public String trainingPhoneNo;
    public String trainingQQ;
    public String trainingSite;
    public float score;
    public int registCount;
    public float favRat;
    /**
     * Starts empty, so reads find no images rather than null unless null is assigned.
     */
    public List<DelImageBean> trainingImages=new ArrayList<DelImageBean>();
}
