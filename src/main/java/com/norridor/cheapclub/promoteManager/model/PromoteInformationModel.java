/*
 * Holds a reply whose items carry seven image strings, Img0 to Img6, plus JiFenNext, TaFlag and
 * Tixi, all as text. Each field stands alone, with no checks and no derived values.
 */
package com.norridor.cheapclub.promoteManager.model;

import java.util.List;

/**
 * Promote data of the user: the images and points of the promote tab.
 */
public class PromoteInformationModel {

    private int status;
    private String message;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The seven images are separate fields, not a list, so code that walks them must call each
         * getter by name. Adding an eighth means a new field and accessor pair, and any slot left
         * unset stays null.
         */
        private String Img0;
        private String Img1;
        private String Img2;
        private String Img3;
        private String Img4;
        private String Img5;
        private String Img6;
        /**
         * JiFenNext is text; comparing it with another number requires parsing it first and
         * handling null.
         */
        private String JiFenNext;
        /**
         * TaFlag is a string, not a boolean, so a test on it must compare text. Calling equals on
         * a null value throws, so compare from the constant side.
         */
        private String TaFlag;
        /**
         * Tixi is stored as given, with no set of allowed values enforced.
         */
        private String Tixi;

        public String getImg0() {
            return Img0;
        }

        public void setImg0(String Img0) {
            this.Img0 = Img0;
        }

        public String getImg1() {
            return Img1;
        }

        public void setImg1(String Img1) {
            this.Img1 = Img1;
        }

        public String getImg2() {
            return Img2;
        }

        public void setImg2(String Img2) {
            this.Img2 = Img2;
        }

        public String getImg3() {
            return Img3;
        }

        public void setImg3(String Img3) {
            this.Img3 = Img3;
        }

        public String getImg4() {
            return Img4;
        }

        public void setImg4(String Img4) {
            this.Img4 = Img4;
        }

        public String getImg5() {
            return Img5;
        }

        public void setImg5(String Img5) {
            this.Img5 = Img5;
        }

        public String getImg6() {
            return Img6;
        }

        public void setImg6(String Img6) {
            this.Img6 = Img6;
        }

        public String getJiFenNext() {
            return JiFenNext;
        }

        public void setJiFenNext(String JiFenNext) {
            this.JiFenNext = JiFenNext;
        }

        public String getTaFlag() {
            return TaFlag;
        }

        public void setTaFlag(String TaFlag) {
            this.TaFlag = TaFlag;
        }

        public String getTixi() {
            return Tixi;
        }

        public void setTixi(String Tixi) {
            this.Tixi = Tixi;
        }
    }
}
