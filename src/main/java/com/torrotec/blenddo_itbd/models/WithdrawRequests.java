/*
 * Plain record of one withdrawal request: the method, the amount and the number to pay to, all
 * kept as strings.
 */
package com.torrotec.blenddo_itbd.models;

public class WithdrawRequests {
    private String withdrawMethod;
    private String amount;
    private String number;

    /**
     * No-argument form; every field stays null until its setter is called.
     */
    public WithdrawRequests() {
    }

    public WithdrawRequests(String withdrawMethod, String amount, String number) {
        this.withdrawMethod = withdrawMethod;
        this.amount = amount;
        this.number = number;
    }

    public String getWithdrawMethod() {
        return withdrawMethod;
    }

    public void setWithdrawMethod(String withdrawMethod) {
        this.withdrawMethod = withdrawMethod;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
