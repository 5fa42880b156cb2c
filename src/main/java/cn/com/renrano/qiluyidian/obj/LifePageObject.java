/*
 * Groups four lists for one page: TopGoods entries, LifeNews items and two separate Goods lists.
 * None is initialized, so each getter returns null until its setter runs. The setters store the
 * list reference passed in, so later changes to that list show through.
 */
package cn.com.renrano.qiluyidian.obj;

import java.util.ArrayList;

public class LifePageObject {

    private ArrayList<TopGoods> topGoodsList;
    private ArrayList<LifeNews> newsList;
    private ArrayList<Goods> buyingGoodsList;
    private ArrayList<Goods> mayBuyGoodsList;

    public ArrayList<TopGoods> getTopGoodsList() {
        return topGoodsList;
    }

    public void setTopGoodsList(ArrayList<TopGoods> topGoodsList) {
        this.topGoodsList = topGoodsList;
    }

    public ArrayList<LifeNews> getNewsList() {
        return newsList;
    }

    public void setNewsList(ArrayList<LifeNews> newsList) {
        this.newsList = newsList;
    }

    public ArrayList<Goods> getBuyingGoodsList() {
        return buyingGoodsList;
    }

    public void setBuyingGoodsList(ArrayList<Goods> buyingGoodsList) {
        this.buyingGoodsList = buyingGoodsList;
    }

    public ArrayList<Goods> getMayBuyGoodsList() {
        return mayBuyGoodsList;
    }

    public void setMayBuyGoodsList(ArrayList<Goods> mayBuyGoodsList) {
        this.mayBuyGoodsList = mayBuyGoodsList;
    }


}
