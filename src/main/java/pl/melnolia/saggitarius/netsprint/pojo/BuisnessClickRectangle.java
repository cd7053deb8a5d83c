/*
 * A plain holder filled from a placement reply. Only the HTML can be read back, and the type can
 * only be set.
 */
package pl.melnolia.saggitarius.netsprint.pojo;

/**
 * Rectangle ad from a placement reply: its HTML and kind.
 */
public class BuisnessClickRectangle implements Advert {

    private String html;
    private String type;

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setType(String type) {
        this.type = type;
    }
}
