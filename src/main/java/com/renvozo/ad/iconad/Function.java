/*
 * Serializable holder for a mid, title, type and ad id; each constructor sets a subset, and the
 * other fields keep their Java defaults.
 */
package com.renvozo.ad.iconad;

import java.io.Serializable;

public class Function implements Serializable {

    private static final long serialVersionUID = 2319410447778925835L;
    public String mid;
    public String title;
    public int type;
    public String adId;
        
        public Function() {
            super();
        }
        
        public Function(int type) {
            this.type = type;
        }
        
        public Function(int type, String title) {
            this.type = type;
            this.title = title;
        }
}
