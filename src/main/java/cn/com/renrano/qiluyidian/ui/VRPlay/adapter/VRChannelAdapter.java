package cn.com.renrano.qiluyidian.ui.VRPlay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.VideoChannelObj;
import cn.com.renrano.qiluyidian.ui.VRPlay.holder.VRChannelHolder;
import cn.com.renrano.qiluyidian.utils.DbFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the VR channel list: one big-picture row per video, which opens the VR player.
 */
public class VRChannelAdapter extends RecyclerView.Adapter<VRChannelHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<VideoChannelObj> list = new ArrayList<>();
    private DbFunction dbFunction;

    /**
     * The list is kept by reference; read marks come from the app's database.
     */
    public VRChannelAdapter(Context context, List<VideoChannelObj> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        if (list != null) {
            this.list = list;
        }
        dbFunction = new DbFunction(MyApplication.getInstance().getDbUtils());
    }

    /**
     * Does not notify; the caller calls notifyDataSetChanged.
     */
    public void setList(List<VideoChannelObj> list) {
        this.list = list == null ? new ArrayList<VideoChannelObj>() : list;
    }

    @Override
    public VRChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_item_vr, parent, false);
        return new VRChannelHolder(view, dbFunction);
    }

    @Override
    public void onBindViewHolder(VRChannelHolder holder, int position) {
        holder.fillData(list.get(position), true);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
