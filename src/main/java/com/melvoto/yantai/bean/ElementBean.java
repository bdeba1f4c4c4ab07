package com.melvoto.yantai.bean;

/**
 * Reply of a/farmerInfo/getFarmerCreditData: top-level numeric strings.
 */
public class ElementBean {

    public String income;
    public String labourCost;
    public String product;
    public String insurance;
    public String pay;
    public String subsidy;
}
