/*
 * Event type that carries a source plus one extra parameter; being a non-static inner class, each
 * OperateEvent needs an enclosing EventPool instance.
 */
package com.selbevia.midunovel.common.ui.dialog;

import java.util.EventObject;

public class EventPool {
    public  class OperateEvent extends EventObject {
        private Object para;
        public OperateEvent(Object source,Object para) {
            super(source);
            this.para = para;
        }
        /**
         * The setter accepts only a String, while the constructor accepts any Object.
         */
        public void setPara(String para){
            this.para = para;
        }
        public Object getPara(){
            return  para;
        }
    }
}
