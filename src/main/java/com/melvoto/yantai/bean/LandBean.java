/*
 * Maps one plot reply: status beside data, with the record two levels down in data.dto.
 */
package com.melvoto.yantai.bean;

/**
 * Reply of a/gxtapp/acreInfoForm: status plus one plot record in data.dto.
 */
public class LandBean {

    public boolean status;
    public DataBean data;

    public static class DataBean {

        public DtoBean dto;

        public static class DtoBean {

            public String name;
            /**
             * Shares BaggBean.DataBean with topography and plantWay, so changing that type changes
             * all three; areas, inputs and yields stay strings for the caller to parse.
             */
            public BaggBean.DataBean variety;
            public String acreArea;
            public String fruitingArea;
            public BaggBean.DataBean topography;
            public BaggBean.DataBean plantWay;
            public String plantingYear;
            public String density;
            public String pesticideInput;
            public String fertilizerInput;
            public String totalInput;
            public String lastProduction;
            public String forecast;
        }
    }
}
