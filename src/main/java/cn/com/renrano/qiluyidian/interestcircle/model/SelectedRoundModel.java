/*
 * Holds a list of DiscoveryHeaderChildModel objects. Each new instance starts with one entry made
 * by the no-argument constructor, and setModels replaces the whole list.
 */
package cn.com.renrano.qiluyidian.interestcircle.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页面的大页头Model
 */
public class SelectedRoundModel {

	private List<DiscoveryHeaderChildModel> models = new ArrayList<DiscoveryHeaderChildModel>();

	public SelectedRoundModel() {

		DiscoveryHeaderChildModel model = new DiscoveryHeaderChildModel();
		models.add(model);

	}

	public List<DiscoveryHeaderChildModel> getModels() {
		return models;
	}

	public void setModels(List<DiscoveryHeaderChildModel> models) {
		this.models = models;
	}

}
