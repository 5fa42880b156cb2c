/*
 * Holds patch metadata (version, patch id and download URL). All three fields start as empty
 * strings, so the getters never return null unless null is set.
 */
package cn.com.renrano.qiluyidian.obj;

public class ApatchObj {
    String version = "";
    String patch_id = "";
    String patch_url = "";

    public String getVersion() {
        return version;
    }

    public void setVersion(String version_id) {
        this.version = version_id;
    }

    public String getPatch_id() {
        return patch_id;
    }

    public void setPatch_id(String patch_id) {
        this.patch_id = patch_id;
    }

    public String getPatch_url() {
        return patch_url;
    }

    public void setPatch_url(String patch_url) {
        this.patch_url = patch_url;
    }

    @Override
    public String toString() {
        // Produces, for example, records{, version='1', patch_id='7', patch_url='u'}.
        return "records{" +
                ", version='" + version + '\'' +
                ", patch_id='" + patch_id + '\'' +
                ", patch_url='" + patch_url + '\'' +
                '}';
    }
}
