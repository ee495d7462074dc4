/*
 * Outgoing chat socket frame that Gson serializes to a "MsgId" and a "Text" key. The constants are
 * the request ids placed in MsgId. By default Gson omits null fields, so a request without text
 * carries only MsgId.
 */
package de.garritra.android.model.chat;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ChatMessageOut {
    public static final String MSGID_NEWMESSAGEREQUEST      = "NewMessageReq";
    public static final String MSGID_DELETEROOMREQUEST      = "DeleteRoomReq";
    public static final String MSGID_SETLINEVISIBLEREQUEST  = "SetLineVisibilityReq";
    public static final String MSGID_ADDNEWROOMREQUEST      = "AddNewRoomReq";
    public static final String MSGID_TRANSITTOROOMREQUEST   = "TransitToRoomReq";
    public static final String MSGID_ENTERCHATREQUEST       = "EnterChatReq";
    public static final String MSGID_LEAVECHATREQUEST       = "LeaveChatReq";


    @SerializedName("MsgId")
    private String MsgId;

    @SerializedName("Text")
    private String Text;

    public void setMsgId(String mId) {
        this.MsgId = mId;
    }

    public void setText(String text) {
        this.Text = text;
    }
}
