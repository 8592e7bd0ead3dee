/*
 * Receiver side: gets each AdData that a subject sends out.
 */
package com.renvozo.ad.iconad;

/**
 * 事件接收方
 *
 */
public interface IAdDataObserver {
    public void update(AdData data);
}
