/*
 * A Gson bean with four string fields. GoodsId accepts either "GoodsId" or "goodsId" through its
 * SerializedName alternate, while groupId, GoodsType and invitCode are matched only by their exact
 * field names.
 */
package com.norridor.cheapclub.mainManager.model;

import com.google.gson.annotations.SerializedName;

public class XinstallModle {
    private String groupId;
    @SerializedName(value = "GoodsId", alternate = "goodsId")   // the share links write goodsId=
    private String GoodsId;
    private String GoodsType;
    private String invitCode;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGoodsId() {
        return GoodsId;
    }

    public void setGoodsId(String goodsId) {
        GoodsId = goodsId;
    }

    public String getGoodsType() {
        return GoodsType;
    }

    public void setGoodsType(String goodsType) {
        GoodsType = goodsType;
    }

    public String getInvitCode() {
        return invitCode;
    }

    public void setInvitCode(String invitCode) {
        this.invitCode = invitCode;
    }
}
