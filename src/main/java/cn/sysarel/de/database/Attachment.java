/*
 * Holds only a nullable Long id, which AttachmentDao stores as its row key.
 */
package cn.sysarel.de.database;

public class Attachment {

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
