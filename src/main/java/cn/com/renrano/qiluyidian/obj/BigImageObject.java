/*
 * Pairs an image URL with the PhotoView that shows it and a flag for whether the image has been
 * downloaded; parse turns a list of URL strings into these objects.
 */
package cn.com.renrano.qiluyidian.obj;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * 大图对象
 */
public class BigImageObject {
    private String url;
    private PhotoView imageView;
    private boolean isDown = false;
    /**
     * Creates one object per URL in the same order, so the sizes match; each new object has no
     * view and isDown false. An empty list gives an empty result, and a null list throws.
     */
    public static ArrayList<BigImageObject> parse(ArrayList<String> data) {
        ArrayList<BigImageObject> list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            BigImageObject object = new BigImageObject();
            object.setUrl(data.get(i));
            list.add(object);
        }
        return list;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public PhotoView getImageView() {
        return imageView;
    }
    public void setImageView(PhotoView imageView) {
        this.imageView = imageView;
    }

    public boolean isDown() {
        return isDown;
    }
    public void setIsDown(boolean isDown) {
        this.isDown = isDown;
    }
}
