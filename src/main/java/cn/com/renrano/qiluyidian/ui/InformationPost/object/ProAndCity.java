/*
 * Pairs one Province with its list of City objects. The no-argument constructor starts with an
 * empty Province and an empty ArrayList, so the getters return non-null values until a setter
 * stores null.
 */
package cn.com.renrano.qiluyidian.ui.InformationPost.object;

import java.util.ArrayList;
import java.util.List;

public class ProAndCity {
    private Province pros;
    private List<City> citys;

    public ProAndCity(){
        pros = new Province();
        citys = new ArrayList<>();
    }

    public Province getPros() {
        return pros;
    }

    public void setPros(Province pros) {
        this.pros = pros;
    }

    public List<City> getCitys() {
        return citys;
    }

    public void setCitys(List<City> citys) {
        this.citys = citys;
    }
}
