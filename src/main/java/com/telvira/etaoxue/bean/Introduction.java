/*
 * Serializable holder of a training description and three lists, one of Teachers and two of
 * LiveTraining entries; each list starts empty rather than null.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Introduction implements Serializable{
    public String trainingDescription;
    public List<Teachers> teachers=new ArrayList<Teachers>();
    public List<LiveTraining> liveTraining=new ArrayList<LiveTraining>();
    public List<LiveTraining> studentsWorks=new ArrayList<LiveTraining>();
}
