/*
 * Holds the account-list reply: status, message and a list of DataBean entries, one per saved
 * account. Both classes are Serializable beans with no logic, so an entry can be put in an Intent
 * whole. Every DataBean field is a String, stored exactly as set.
 */
package com.norridor.cheapclub.mineManager.model;

import java.io.Serializable;
import java.util.List;

/**
 * Bank and Alipay accounts of the user. An item goes to the edit screens as the "BankBean" extra.
 */
public class BankListModel implements Serializable {

    private int status;
    private String message;
    /**
     * getData returns this same list, not a copy; null until set, so check it before iterating.
     */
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

    /**
     * All fields are Strings, which keeps the entry Serializable; adding a non-Serializable field
     * would make the Intent hand-off fail at runtime.
     */
    public static class DataBean implements Serializable {

        private String ID;
        /**
         * The class does not check AccountType, so any value set is kept, and readers must handle
         * values they do not expect.
         */
        private String AccountType;
        /**
         * A String keeps leading zeros and long digit runs; a 19-digit number above
         * 9223372036854775807 would overflow a long.
         */
        private String BankCard;
        private String BankDeposit;
        private String BankName;
        private String CardOwner;
        /**
         * Held as a String for the same reason, so leading zeros survive.
         */
        private String Phone;
        /**
         * Qu, Sheng and Shi are independent Strings; changing one leaves the others as they were.
         */
        private String Qu;
        private String Sheng;
        private String Shi;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getAccountType() {
            return AccountType;
        }

        public void setAccountType(String AccountType) {
            this.AccountType = AccountType;
        }

        public String getBankCard() {
            return BankCard;
        }

        public void setBankCard(String BankCard) {
            this.BankCard = BankCard;
        }

        public String getBankDeposit() {
            return BankDeposit;
        }

        public void setBankDeposit(String BankDeposit) {
            this.BankDeposit = BankDeposit;
        }

        public String getBankName() {
            return BankName;
        }

        public void setBankName(String BankName) {
            this.BankName = BankName;
        }

        public String getCardOwner() {
            return CardOwner;
        }

        public void setCardOwner(String CardOwner) {
            this.CardOwner = CardOwner;
        }

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String Phone) {
            this.Phone = Phone;
        }

        public String getQu() {
            return Qu;
        }

        public void setQu(String Qu) {
            this.Qu = Qu;
        }

        public String getSheng() {
            return Sheng;
        }

        public void setSheng(String Sheng) {
            this.Sheng = Sheng;
        }

        public String getShi() {
            return Shi;
        }

        public void setShi(String Shi) {
            this.Shi = Shi;
        }
    }
}
