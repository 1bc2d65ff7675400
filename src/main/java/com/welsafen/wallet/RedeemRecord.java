/*
 * Holds one redeem entry under Firebase "users". RedeemTest reads text as the mobile number and
 * issue as the offer name.
 */
package com.welsafen.wallet;

public class RedeemRecord {

    public String text;
    public String issue;
    public String state;

    public RedeemRecord() {
    }

    public RedeemRecord(String text, String issue, String state) {
        this.text = text;
        this.issue = issue;
        this.state = state;
    }
}
