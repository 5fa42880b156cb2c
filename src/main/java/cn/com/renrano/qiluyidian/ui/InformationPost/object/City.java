package cn.com.renrano.qiluyidian.ui.InformationPost.object;

/**
 * A city of assets/city2.json (keys id, name).
 */
public class City {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
