/*
 * Maps one page of planting companies, reusing the user and company types of EditAgentMessageBean
 * and CompanyBean, plus acreage and variety as strings.
 */
package com.melvoto.yantai.bean;

import java.util.List;

/**
 * Paged reply of a/plantBaseInfo/PlantListApp and listPlantData: planting companies.
 */
public class PlantBean {

    public int count;
    public List<ListBean> list;

    public static class ListBean {

        public EditAgentMessageBean.DataBean userInfo;
        public CompanyBean.DataBean companyInfo;
        public String plantAcre;
        public String variety;
    }
}
