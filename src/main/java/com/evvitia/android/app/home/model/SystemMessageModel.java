/*
 * One message entry shared by system notices, family-member invitations and scene logs. It is a
 * field-for-field data holder, so which fields are filled depends on the message kind.
 * businessType and businessTag say what the message refers to, and messageStatus tracks the answer
 * to an invitation.
 */
package com.evvitia.android.app.home.model;

import com.evvitia.android.app.common.ui.BaseModel;

/**
 * 消息(系统消息、家庭成员、场景日志)
 */
public class SystemMessageModel extends BaseModel {
    /**
     * The message's own id, separate from businessTag, which points to the related family or scene
     * log.
     */
    private String id;
    private String messageTitle;
    private String messageContent;
    private String messagePicture;
    /**
     * Holds the text of family-log entries. System messages use messageTitle and messageContent
     * instead.
     */
    private String content;//家庭日志内容
    /**
     * Kept as the raw string from the server. No date parsing happens in this class.
     */
    private String createTime;
    /**
     * A primitive int, so it stays 0 until set, which is none of the listed states.
     */
    private int messageStatus;//1待处理 2已同意 3已拒绝
    /**
     * Only the value 2 is named in this class. Other values go through unchanged.
     */
    private int businessType;//2家庭邀请
    private String businessTag;//业务标识(家庭ID、场景日志ID)

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMessagePicture() {
        return messagePicture;
    }

    public void setMessagePicture(String messagePicture) {
        this.messagePicture = messagePicture;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getBusinessTag() {
        return businessTag;
    }

    public void setBusinessTag(String businessTag) {
        this.businessTag = businessTag;
    }
}
