package cn.com.renrano.qiluyidian.ui.InformationPost.model;

/**
 * 行业/兴趣字典的一项, one item of the getJobAndInterests.do contents (keys dicid, dicvalue); checked is
 * the local selection.
 */
public class Select {

    private String dicid;
    private String dicvalue;
    private boolean checked;

    public String getDicid() {
        return dicid;
    }

    public String getDicvalue() {
        return dicvalue;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
