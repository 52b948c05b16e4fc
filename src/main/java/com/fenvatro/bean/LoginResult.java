package com.fenvatro.bean;

/**
 * 登录信息实体
 */
public class LoginResult {

    private String MSG;

    public String getMSG() {
        return MSG;
    }

    public void setMSG(String mSG) {
        MSG = mSG;
    }

    /**
     * Stays null until setMembers is called, for example when only MSG was set.
     */
    private Members Members;

    public Members getMembers() {
        return Members;
    }

    public void setMembers(Members Members) {
        this.Members = Members;
    }

}
