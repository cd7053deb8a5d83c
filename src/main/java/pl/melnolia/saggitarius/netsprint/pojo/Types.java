/*
 * Flags for the ad formats a placement asks for, serialized by Gson as numbers. The boxed Integer
 * fields stay null until set, and Gson by default leaves null fields out of the JSON.
 * prepareNetsprintJson sets all five, with only textimage at 1.
 */
package pl.melnolia.saggitarius.netsprint.pojo;

public class Types {

    private Integer text;
    private Integer textimage;
    private Integer flash;
    private Integer image;
    private Integer html;

    public Integer getText() {
        return text;
    }

    public void setText(Integer text) {
        this.text = text;
    }

    public Integer getTextimage() {
        return textimage;
    }

    public void setTextimage(Integer textimage) {
        this.textimage = textimage;
    }

    public Integer getFlash() {
        return flash;
    }

    public void setFlash(Integer flash) {
        this.flash = flash;
    }

    public Integer getImage() {
        return image;
    }

    public void setImage(Integer image) {
        this.image = image;
    }

    public Integer getHtml() {
        return html;
    }

    public void setHtml(Integer html) {
        this.html = html;
    }

}
