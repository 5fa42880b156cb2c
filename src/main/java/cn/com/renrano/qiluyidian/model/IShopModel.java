package cn.com.renrano.qiluyidian.model;

/**
 * Model接口
 * 定义数据获取方法、清空数据方法
 */
public interface IShopModel {

    /**
     * 获取商城商品列表
     *
     * @param cityid   城市ID
     * @param type     商城类型ID
     * @param promote  节能补贴
     * @param pageno   页码
     * @param pagesize 条数
     */
    void getShopList(String cityid, String type, String promote, int pageno, int pagesize);

    /**
     * 清空数据
     */
    void clearData();
}
