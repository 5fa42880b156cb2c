package cn.com.renrano.qiluyidian.ui.InformationPost.object;

/**
 * A province of assets/city2.json (keys id, name).
 */
public class Province {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
