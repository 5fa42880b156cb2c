/*
 * Lets the user tick gallery images up to a limit. initView copies the incoming selection into
 * selectedList, sets the done label, builds the grid and loads galleryPaths. The grid adapter
 * draws each path and derives its tick from selectedList, and onItemClick changes selectedList and
 * redraws. selectedList is the one shared state and keeps the order of picks; doRightButtonEvent
 * sends copies of it back.
 */
package cn.com.renrano.qiluyidian.photos;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.PhotoModel;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.ToastTool;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从相册多选图片。相册里的图片按加入时间倒序排成三列，点按勾选或取消，最多 "key_max" 张；
 * "selected"（PhotoModel 列表）是已选中的图片，打开时保持勾选。
 * 点“完成”以 RESULT_OK 返回，结果 Bundle 的 "photos" 是按勾选顺序排列的全部已选图片；
 * 返回键放弃本次修改，不带数据返回。
 */
public class PhotoSelectorActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String DEFAULT_IMAGE_PATH = "default";
    /**
     * Limit used when the caller gives no key_max.
     */
    private static final int DEFAULT_MAX = 9;

    private int maxCount = DEFAULT_MAX;
    /**
     * Paths of all images in the gallery, newest first.
     */
    private List<String> galleryPaths = new ArrayList<>();
    /**
     * The selection in the order it was made. Earlier picks that are not in the gallery listing
     * (for example a fresh camera shot) stay selected until they would block a pick.
     */
    private ArrayList<PhotoModel> selectedList = new ArrayList<>();
    private PhotoGridAdapter adapter;
    private int cellSize;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setBack();
        setTitle("选择图片");

        Intent intent = getIntent();
        // Not checked: with 0 or less, every new pick is refused, because the size is already at
        // or over the limit.
        maxCount = intent.getIntExtra("key_max", DEFAULT_MAX);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            List<PhotoModel> selected = bundle.getParcelableArrayList("selected");
            if (selected != null) {
                for (PhotoModel model : selected) {
                    // Drops nulls, the grid placeholder and repeated paths, and makes fresh models
                    // so incoming checked flags are not carried over. The selection is not cut to
                    // maxCount here.
                    if (model != null && model.getOriginalPath() != null
                            && !DEFAULT_IMAGE_PATH.equals(model.getOriginalPath())
                            && indexOfSelected(model.getOriginalPath()) < 0) {
                        selectedList.add(new PhotoModel(model.getOriginalPath()));
                    }
                }
            }
        }
        updateDoneButton();

        // Three square cells per row: a screen 1080 pixels wide gives cells of 360 pixels.
        cellSize = CommonUtil.getWidthPixels(this) / 3;
        GridView gridView = (GridView) findViewById(R.id.gv_photo_selector);
        adapter = new PhotoGridAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        // Must come after the adapter is created, because loadGallery ends by notifying it.
        loadGallery();
    }

    @Override
    public int setContentView() {
        return R.layout.activity_photo_selector;
    }

    /**
     * Reads the paths of all images in the device's media store, newest first.
     */
    private void loadGallery() {
        galleryPaths.clear();
        Cursor cursor = null;
        try {
            // The query runs on the main thread. A failure, such as a query refused for lack of
            // storage permission, lands in the catch and leaves the list empty.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataIndex);
                    if (!CommonUtil.isEmpty(path)) {
                        galleryPaths.add(path);
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("PhotoSelectorActivity -------- read gallery failed: " + e);
            ToastTool.showToast("无法读取相册");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // After a failed read the list is empty too, so both messages can show.
        if (galleryPaths.isEmpty()) {
            ToastTool.showToast("相册中没有图片");
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = galleryPaths.get(position);
        int index = indexOfSelected(path);
        if (index >= 0) {
            selectedList.remove(index);
        } else {
            // Only runs while the selection is full. It walks from the newest pick back and
            // removes picks whose path is not in the gallery. Example: limit 3 and picks [a, shot,
            // b], where shot is not listed. Tapping c keeps b, removes shot and stops at size 2,
            // then c is added to give [a, b, c].
            for (int i = selectedList.size() - 1; i >= 0 && selectedList.size() >= maxCount; i--) {
                if (!galleryPaths.contains(selectedList.get(i).getOriginalPath())) {
                    selectedList.remove(i);
                }
            }
            // Still full here means every pick is a gallery image, so the tap is refused and
            // nothing changes.
            if (selectedList.size() >= maxCount) {
                ToastTool.showToast("最多只能选择" + maxCount + "张图片");
                return;
            }
            selectedList.add(new PhotoModel(path));
        }
        updateDoneButton();
        adapter.notifyDataSetChanged();
    }

    /**
     * Linear search by exact path string, returning the position in pick order or -1.
     */
    private int indexOfSelected(String path) {
        for (int i = 0; i < selectedList.size(); i++) {
            if (path.equals(selectedList.get(i).getOriginalPath())) {
                return i;
            }
        }
        return -1;
    }

    private void updateDoneButton() {
        // With two picks and the default limit, the label reads 完成(2/9).
        setRightText("完成(" + selectedList.size() + "/" + maxCount + ")");
    }

    /**
     * 完成：返回全部已选图片。
     */
    @Override
    protected void doRightButtonEvent() {
        // Each returned model is a new copy marked checked, in pick order, so the caller gets none
        // of the objects this page keeps.
        ArrayList<PhotoModel> photos = new ArrayList<>();
        for (PhotoModel model : selectedList) {
            PhotoModel photo = new PhotoModel(model.getOriginalPath());
            photo.setChecked(true);
            photos.add(photo);
        }
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("photos", photos);
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    class PhotoGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return galleryPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return galleryPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(PhotoSelectorActivity.this)
                        .inflate(R.layout.item_photo_selector, parent, false);
                holder = new ViewHolder();
                holder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_photo_selector);
                holder.cbPhoto = (CheckBox) convertView.findViewById(R.id.cb_photo_selector);
                // The check box only shows the state; taps go to the grid item.
                holder.cbPhoto.setClickable(false);
                holder.cbPhoto.setFocusable(false);
                // Sizes are set only when a cell is inflated; recycled cells keep them.
                holder.ivPhoto.getLayoutParams().width = cellSize;
                holder.ivPhoto.getLayoutParams().height = cellSize;
                holder.ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String path = galleryPaths.get(position);
            // Loads from the file path; the placeholder shows until the picture is decoded.
            Glide.with(PhotoSelectorActivity.this).load(new File(path))
                    .placeholder(R.mipmap.image_default)
                    .into(holder.ivPhoto);
            // Set on every bind, because a recycled cell still carries the tick of the path it
            // showed before.
            holder.cbPhoto.setChecked(indexOfSelected(path) >= 0);
            return convertView;
        }
    }

    static class ViewHolder {
        ImageView ivPhoto;
        CheckBox cbPhoto;
    }
}
