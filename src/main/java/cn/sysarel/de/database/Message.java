/*
 * Plain data holder for one chat message, handled by Java serialization, by Gson and, through the
 * DAO session, by the database layer. Three fields use different JSON keys from their Java names:
 * content is "description", add_time is "send_time" and status is "res_status". Every field except
 * status is a nullable wrapper or String. Because status is a primitive int, it is 0 until it is
 * set.
 */
package cn.sysarel.de.database;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Message implements Serializable {

    /**
     * Java serialization rejects a stream whose serialVersionUID differs from the class's, so
     * changing this value makes previously serialized messages unreadable.
     */
    private static final long serialVersionUID = 1L;
    private Long id;
    private String from_id;
    private String to_id;
    /**
     * Gson reads and writes this field only under the JSON key "description", never under
     * "content".
     */
    @SerializedName("description")
    private String content;
    /**
     * The JSON key is "send_time", so a payload carrying "add_time" leaves this field null.
     */
    @SerializedName("send_time")
    private Integer add_time;
    private Integer from_type;
    private Integer last_time;
    /**
     * Being a primitive, status cannot hold null: if "res_status" is missing from the JSON, the
     * field keeps its default of 0.
     */
    @SerializedName("res_status")
    private int status;
    private Integer to_type;
    private Integer type;
    private String chatsign;
    private String msg_code;

    public Message() {
    }

    /**
     * Sets only the id, leaving status at 0 and every other field null.
     */
    public Message(Long id) {
        this.id = id;
    }

    /**
     * The arguments follow the field order. status is a primitive, so a null passed there fails
     * when Java unboxes it at the call.
     */
    public Message(Long id, String from_id, String to_id, String content,
                   Integer add_time, Integer from_type, Integer last_time,
                   int status, Integer to_type, Integer type, String chatsign, String msg_code) {
        this.id = id;
        this.from_id = from_id;
        this.to_id = to_id;
        this.content = content;
        this.add_time = add_time;
        this.from_type = from_type;
        this.last_time = last_time;
        this.status = status;
        this.to_type = to_type;
        this.type = type;
        this.chatsign = chatsign;
        this.msg_code = msg_code;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFrom_id() {
        return from_id;
    }

    public void setFrom_id(String from_id) {
        this.from_id = from_id;
    }

    public String getTo_id() {
        return to_id;
    }

    public void setTo_id(String to_id) {
        this.to_id = to_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getAdd_time() {
        return add_time;
    }

    public void setAdd_time(Integer add_time) {
        this.add_time = add_time;
    }

    public Integer getFrom_type() {
        return from_type;
    }

    public void setFrom_type(Integer from_type) {
        this.from_type = from_type;
    }

    public Integer getLast_time() {
        return last_time;
    }

    public void setLast_time(Integer last_time) {
        this.last_time = last_time;
    }

    /**
     * 0 (unread) until a status is set or parsed from res_status.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Integer getTo_type() {
        return to_type;
    }

    public void setTo_type(Integer to_type) {
        this.to_type = to_type;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getChatsign() {
        return chatsign;
    }

    public void setChatsign(String chatsign) {
        this.chatsign = chatsign;
    }

    public String getMsg_code() {
        return msg_code;
    }

    public void setMsg_code(String msg_code) {
        this.msg_code = msg_code;
    }

}
