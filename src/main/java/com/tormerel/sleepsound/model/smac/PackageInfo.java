/*
 * Bundles an SApplication with a list of SAppAds. Both start null, and the setters store the given
 * references as they are, so later changes to the passed list show through getListAds.
 */
package com.tormerel.sleepsound.model.smac;

import java.util.List;

public class PackageInfo  {
    private SApplication application;
    private List<SAppAds> listAds;

    public SApplication getApplication() {
        return application;
    }

    public void setApplication(SApplication application) {
        this.application = application;
    }

    public List<SAppAds> getListAds() {
        return listAds;
    }

    public void setListAds(List<SAppAds> listAds) {
        this.listAds = listAds;
    }
}
