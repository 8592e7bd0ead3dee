/*
 * Callbacks for an ad's download and external-link clicks, each given the install URL.
 */
package com.renvozo.facefactory.ad;

import com.renvozo.ad.iconad.Ad;

public interface AdActionListener {

    public void onDownloadClick(Ad ad, String installApkUrl);

    public void onExternalClick(Ad ad, String installApkUrl);

}
