/*
 * Price calculation result: original price, platform subsidy, actual price and per-stage payments,
 * all as ints.
 */
package com.telvira.etaoxue.bean;

import java.util.ArrayList;
import java.util.List;

public class CalculateResponse {
    public int orgPrice;
    public int platSubsidies;
    public int actualPrice;
    public List<StagesPay> stagesPay=new ArrayList<StagesPay>();

    /**
     * Non-static inner class; each stage needs an enclosing response.
     */
    public class StagesPay {
        public String stageName;
        public String stageType;
        public String stageTime;
        public String stageDescrip;
        public int stagePrice;
    }
}
