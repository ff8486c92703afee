package com.quavonor.share;

/**
 * One share channel in the share list: its label and its icon.
 */
public class ShareItemBean {

    private final int txtId;
    private final int imgId;

    public ShareItemBean(int txtId, int imgId) {
        this.txtId = txtId;
        this.imgId = imgId;
    }

    public int getTxtId() {
        return txtId;
    }

    public int getImgId() {
        return imgId;
    }
}
