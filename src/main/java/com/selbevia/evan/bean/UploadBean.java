package com.selbevia.evan.bean;

import com.selbevia.midunovel.common.api.beans.BaseBean;

/**
 * Reply of the file upload: the link the uploaded file is served under.
 */
public class UploadBean extends BaseBean {

    private String link;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
