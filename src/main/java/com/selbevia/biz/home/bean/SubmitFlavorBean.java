package com.selbevia.biz.home.bean;

import com.selbevia.midunovel.common.api.beans.BaseBean;

/**
 * Reply of /v1/userhobby/set_device_cs; nothing in it is read.
 */
public class SubmitFlavorBean extends BaseBean {
}
