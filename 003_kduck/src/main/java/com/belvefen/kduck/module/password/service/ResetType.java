/*
 * Holds one password-reset channel, a receive type and a masked phone number or email address; the
 * masking happens once, in the constructor.
 */
package com.belvefen.kduck.module.password.service;

public class ResetType {

    private String receiveNumber;
    private String receiveType;

    /**
     * 对通知号码脱敏
     * @param receiveNumber
     * @param receiveType
     */
    public ResetType(String receiveNumber, String receiveType) {
        if (receiveType.equals(CipherResetService.PHONE_REC)){   //将手机号第4-8位变成星号
            int len = receiveNumber.length();
            // Keeps the first three characters and drops those at index 3 to 7: 13812345678
            // becomes 138*****678, and the Math.min guards let a short value like 12345 become
            // 123***** without an index error.
            receiveNumber = receiveNumber.substring(0, Math.min(3, len)) + "*****" + receiveNumber.substring(Math.min(8, len));
        }
        if (receiveType.equals(CipherResetService.EMAIL_REC)){  //将邮件@以前第3个字符之后的部分变成星号（@前不超过三个字符的邮件不做处理）
            if(receiveNumber.indexOf("@") > 3){
                receiveNumber = receiveNumber.replace(receiveNumber.substring(3,receiveNumber.indexOf("@")),"*****");
            }
        }
        this.receiveNumber = receiveNumber;
        this.receiveType = receiveType;
    }


    public String getReceiveNumber() {
        return receiveNumber;
    }

    public void setReceiveNumber(String receiveNumber) {
        this.receiveNumber = receiveNumber;
    }

    public String getReceiveType() {
        return receiveType;
    }

    public void setReceiveType(String receiveType) {
        this.receiveType = receiveType;
    }
}
