/*
 * Holds the list of child models for a discovery header. A new instance starts with one default
 * child, and the setter replaces the list reference outright.
 */
package cn.com.renrano.qiluyidian.interestcircle.model;

import java.util.ArrayList;

public class DiscoveryHeaderModel {
    private ArrayList<DiscoveryHeaderChildModel> models = new ArrayList<DiscoveryHeaderChildModel>();

    public DiscoveryHeaderModel() {
        DiscoveryHeaderChildModel model = new DiscoveryHeaderChildModel();
        models.add(model);
    }

    public ArrayList<DiscoveryHeaderChildModel> getModels() {
        return models;
    }

    public void setModels(ArrayList<DiscoveryHeaderChildModel> models) {
        this.models = models;
    }
}
