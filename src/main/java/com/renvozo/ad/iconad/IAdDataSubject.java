/*
 * Sender side: keeps observers and pushes AdData to them.
 */
package com.renvozo.ad.iconad;

/**
 * 这个是事件发起方
 *
 */
public interface IAdDataSubject {
    public void registerObserver(IAdDataObserver observer);
    public void notifyObservers(AdData data);
}
