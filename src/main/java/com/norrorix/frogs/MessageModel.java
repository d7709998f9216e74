package com.norrorix.frogs;

/**
 * One chat message. Gson writes it as the body of the XMPP message, so the field names are the
 * wire format that both ends share.
 */
public class MessageModel {

    private String senderName, receiver, sender, msg, type, msgIdl, timeStamp, delivered;
    private UserType userType;

    public MessageModel() {
    }

    public MessageModel(String senderName, String receiver, String sender, String msg, String type, UserType userType, String msgIdl, String timeStamp, String delivered) {
        this.senderName = senderName;
        this.receiver = receiver;
        this.sender = sender;
        this.msg = msg;
        this.type = type;
        this.userType = userType;
        this.msgIdl = msgIdl;
        this.timeStamp = timeStamp;
        this.delivered = delivered;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public String getMsgIdl() {
        return msgIdl;
    }

    public void setMsgIdl(String msgIdl) {
        this.msgIdl = msgIdl;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getDelivered() {
        return delivered;
    }

    public void setDelivered(String delivered) {
        this.delivered = delivered;
    }
}
