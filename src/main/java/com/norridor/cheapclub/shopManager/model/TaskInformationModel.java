package com.norridor.cheapclub.shopManager.model;

import java.util.List;

/**
 * What the user handed in for a task, as shown for review.
 */
public class TaskInformationModel {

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

        private String IDCard;
        private String ImgFour;
        private String ImgOne;
        private String ImgThree;
        private String ImgTwo;
        private String Phone;
        private String Remarks;
        private String Type;
        private String UserName;

        public String getIDCard() {
            return IDCard;
        }

        public void setIDCard(String IDCard) {
            this.IDCard = IDCard;
        }

        public String getImgFour() {
            return ImgFour;
        }

        public void setImgFour(String ImgFour) {
            this.ImgFour = ImgFour;
        }

        public String getImgOne() {
            return ImgOne;
        }

        public void setImgOne(String ImgOne) {
            this.ImgOne = ImgOne;
        }

        public String getImgThree() {
            return ImgThree;
        }

        public void setImgThree(String ImgThree) {
            this.ImgThree = ImgThree;
        }

        public String getImgTwo() {
            return ImgTwo;
        }

        public void setImgTwo(String ImgTwo) {
            this.ImgTwo = ImgTwo;
        }

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String Phone) {
            this.Phone = Phone;
        }

        public String getRemarks() {
            return Remarks;
        }

        public void setRemarks(String Remarks) {
            this.Remarks = Remarks;
        }

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }
    }
}
